/**
 * The texture store of the 3-D renderer.
 */
final class DrawCache {

	// Drops the decoded textures; none are kept here.
	final void clear(byte check) {
	}

	// The average colour of texture id as a packed 16-bit HSL value (minimap colour); 0, as the
	// cache holds no texture data.
	final int getAverageHsl(boolean check, int id) {
		return 0;
	}
}
