/**
 * The texture store of the 3-D renderer.
 */
final class DrawCache {

	// Later: drop the decoded textures.
	final void clear(byte check) {
	}

	// Later: the average colour of texture id as a packed 16-bit HSL value (minimap colour).
	final int getAverageHsl(boolean check, int id) {
		return 0;
	}
}
