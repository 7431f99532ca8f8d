/**
 * The plane a tile is drawn on.
 */
final class PlaneResolver {
	/**
	 * Tiles with bit 8 are drawn on plane 0; under a bridge (bit 2 of the plane-1 flags) a tile
	 * is drawn one plane lower; otherwise on its own plane. Note y comes before x.
	 */
	static final int resolve(int plane, int y, int check, int x) {
		if ((Camera2.tileSettings[plane][x][y] & 8) != 0)
			return 0;
		if (plane > 0 && (Camera2.tileSettings[1][x][y] & 2) != 0)
			return plane - 1;
		return plane;
	}
}
