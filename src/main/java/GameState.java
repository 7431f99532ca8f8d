/**
 * Camera position targets, the report countdown and config lookups.
 */
final class GameState {
	// Camera tile y that updateCamera moves toward (packet 253).
	static int targetTileZ;
	// Camera height, moved toward the ground height of the target tile.
	static int cameraY;
	// Set to 250 by the content-type 205 button (SceneHelper.handleServerCode).
	static int countdown;

	// Later: on a cache miss, decode config definition id from the config archive and keep it
	// in Config.cache.
	static final Config getSetting(byte check, int id) {
		return (Config) Config.cache.get(id, (byte) 121);
	}
}
