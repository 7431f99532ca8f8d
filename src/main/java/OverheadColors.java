final class OverheadColors {
	/**
	 * Overhead chat colours 0..5: yellow, red, green, cyan, magenta, white.
	 */
	static int[] colors = { 0xffff00, 0xff0000, 0x00ff00, 0x00ffff, 0xff00ff, 0xffffff };
	/**
	 * Song request operation waiting in the music request (ActionQueue).
	 */
	static int pendingOp;
}
