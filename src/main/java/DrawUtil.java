final class DrawUtil {

	// Later: the menu option text of action 2028 on a private-chat name.
	static EncodedString extraLabel;

	// Later: project the world point (x, y) (fine units, 128 per tile) at height above the ground
	// to the screen, leaving the screen x in IsaacRandom.lastIndex and the y in DrawContext.drawY,
	// both -1 when the point is off screen. NB ResourceLoader.processBuffer passes (height,
	// worldY, worldX) and PathFinder.drawOverlay (height, x, y); one of them must be mended then.
	// Until then every point counts as off screen.
	static final void drawMarker(int height, int x, int y, int check) {
		IsaacRandom.lastIndex = -1;
		DrawContext.drawY = -1;
	}
}
