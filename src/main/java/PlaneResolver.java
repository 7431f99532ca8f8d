/**
 * The plane a tile is drawn on.
 */
final class PlaneResolver {
	/**
	 * Tiles with bit 8 are drawn on plane 0; under a bridge (bit 2 of the plane-1 flags) a tile
	 * is drawn one plane lower; otherwise on its own plane. Note y comes before x. The same rule
	 * as SceneState.resolveLevel, which does the work.
	 */
	static final int resolve(int plane, int y, int check, int x) {
		return SceneState.resolveLevel(plane, y, 0, x);
	}
}
