/**
 * Tile y of the 8 by 8 zone that zone updates address; DiskRequest.originX is its x.
 */
final class MapOrigin {
	static int originY;
}
