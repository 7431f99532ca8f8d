final class ColourJitter {

	// Random hue shift of the minimap colours, kept in -8..8; it drifts a little on each build.
	static int hueOffset = -8 + (int) (Math.random() * 17.0D);
}
