/**
 * A disk-cache request node (file id, archive, status, data and the list that receives the data),
 * queued on FlushState.queue and IdentityKit.requestQueue. The statics hold the loaded map's tile
 * heights, plane and zone origin x, and the game-server connection (closed at logout).
 */
final class DiskRequest extends BaseNode {
	/**
	 * Tile corner heights per plane, [plane][x][y] over 105 by 105 corners. Heights are negative
	 * upwards, and each plane defaults to 240 above the one below.
	 */
	static int[][][] heights = new int[4][105][105];
	/**
	 * The plane the map is shown on; 0 unless Flags.multiplePlanes.
	 */
	static int plane;
	/**
	 * Tile x of the 8 by 8 zone that zone updates address; MapOrigin.originY is its y.
	 */
	static int originX;
	static int areaFlag;
	static Connection stream;
	static Config pendingBuffer;
	static EncodedString titleText;
	static EncodedString captionText;
	long id;
	ResourceArchive archive;
	/**
	 * 0 for a read whose data is ready.
	 */
	int status;
	byte[] data;
	RemoteArchive handler;
}
