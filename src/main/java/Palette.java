final class Palette {

	// 0xRRGGBB colour of each packed 16-bit HSL value; ImageState.setFactor builds it.
	static int[] hslToRgb = new int[65536];
	// The texture store, shared with the 3-D renderer; the start makes it.
	static DrawCache textures;
	// Passed through ArrayUtil.rebuild on every tick.
	static Object colorTable;
	// Set when the canvas needs every piece of the screen drawn again.
	static boolean fullRedraw = false;
	// Stamp of the current scene build, compared with World.tileStamps.
	static int stamp;
	// The fourth line of the new-user notice on the login screen.
	static EncodedString loginHint = StringDecoder.buildEncodedText(-11538, "button near the top of that page)3");
	static EncodedString titleText;
	static EncodedString captionText;
	static EncodedString promptText;

	/**
	 * The movement step of mob before its forced movement starts (while BaseNode.gameCycle is
	 * below mob.forceMoveStartCycle): it closes an even share of the way to the start tile
	 * (forceMoveStartX, forceMoveStartY) each cycle, so it arrives at forceMoveStartCycle, facing
	 * as forceMoveDirection says (0..3: 1024, 1536, 0, 512). AppearanceEncoder.applyForceMove does
	 * the forced movement itself.
	 */
	static final void applyForceMoveStart(Mob mob, boolean check) {
		int remaining = mob.forceMoveStartCycle - BaseNode.gameCycle;
		mob.worldX += (mob.forceMoveStartX * 128 + mob.sizeScale * 64 - mob.worldX) / remaining;
		mob.worldY += (mob.forceMoveStartY * 128 + mob.sizeScale * 64 - mob.worldY) / remaining;
		mob.pathSteps = 0;
		if (mob.forceMoveDirection >= 0 && mob.forceMoveDirection <= 3)
			mob.targetOrientation = FORCED_FACING[mob.forceMoveDirection];
		mob.orientation = mob.targetOrientation;
	}

	private static final int[] FORCED_FACING = { 1024, 1536, 0, 512 };
}
