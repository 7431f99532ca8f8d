/**
 * The lowest plane that passed the tile filter in the last IsaacRandom.buildTerrain.
 */
final class PlaneTracker {
	static int lowestPlane = 99;
}
