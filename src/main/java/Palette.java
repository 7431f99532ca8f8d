final class Palette {

	// 0xRRGGBB colour of each packed 16-bit HSL value; ImageState.setFactor builds it.
	static int[] hslToRgb = new int[65536];
	// Later: the texture store, shared with the 3-D renderer.
	static DrawCache textures;
	// Passed through ArrayUtil.rebuild on every tick.
	static Object colorTable;
	// Set when the canvas needs every piece of the screen drawn again.
	static boolean fullRedraw = false;
	// Stamp of the current scene build, compared with World.tileStamps.
	static int stamp;
	// Later: the fourth line of the new-user notice on the login screen.
	static EncodedString loginHint = StringDecoder.buildEncodedText(-11538, "button near the top of that page)3");
	static EncodedString titleText;
	static EncodedString captionText;
	static EncodedString promptText;

	// Later: the movement step of mob before its forced movement starts (while BaseNode.zeroIndex
	// is below mob.pathFlags); AppearanceEncoder.interpolateEntity does the forced movement itself.
	static final void applyForceMoveStart(Mob mob, boolean check) {
	}
}
