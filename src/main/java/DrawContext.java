final class DrawContext {

	// Screen y of the last point DrawUtil.drawMarker projected; -1 when off screen.
	static int drawY = -1;
}
