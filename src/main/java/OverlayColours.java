/**
 * Shading of overlay corner colours for IsaacRandom.buildTerrain.
 */
final class OverlayColours {
	/**
	 * Packed HSL hsl with its lightness (low 7 bits) scaled by light / 128 and clamped to 2..126.
	 * -2 (an overlay that is not drawn) gives 12345678; -1 (a textured overlay) gives the clamped
	 * light itself, the shade the texture is drawn with.
	 */
	static final int shade(int hsl, int light, boolean check) {
		if (hsl == -2)
			return 12345678;
		if (hsl == -1) {
			if (light < 2)
				light = 2;
			else if (light > 126)
				light = 126;
			return light;
		}
		int lightness = (hsl & 0x7f) * light / 128;
		if (lightness < 2)
			lightness = 2;
		else if (lightness > 126)
			lightness = 126;
		return (hsl & 0xff80) + lightness;
	}
}
