/**
 * The camera's target tile y and its height, the report countdown and config lookups.
 */
final class GameState {
	// Camera tile y that updateCamera moves toward (packet 253).
	static int cameraTileY;
	// Camera height, moved toward the ground height of the target tile.
	static int cameraZ;
	// Set to 250 by the content-type 205 button (SceneHelper.handleContentButton).
	static int countdown;

	// On a cache miss, decodes config definition id from the config archive and keeps it in
	// Config.cache.
	static final Config getSetting(byte check, int id) {
		Config config = (Config) Config.cache.get(id, (byte) 121);
		if (config != null)
			return config;
		config = new Config();
		byte[] data = Resources.definition(Resources.SETTINGS, id);
		if (data != null)
			config.decode(new Buffer(data));
		Config.cache.put(-7208, id, config);
		return config;
	}
}
