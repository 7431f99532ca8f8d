/**
 * Holds the per-tile stamps of the mob scene pass, the login labels and a few other values.
 */
final class World {
	/**
	 * Scene build stamp per tile: a mob centred on a tile is added to the scene only once for the
	 * current stamp (Palette.stamp).
	 */
	static int[][] tileStamps = new int[104][104];
	static NodeList tileStack;
	static ImageBuffer sideLeftBorder;
	static Object cachedWorld;
	static EncodedString usernameLabel = StringDecoder.buildEncodedText(-11538, "Username: ");
	/**
	 * Name an item definition has until opcode 2 sets it.
	 */
	static EncodedString defaultText = StringDecoder.buildEncodedText(-11538, "null");
	static EncodedString captionText;
	static EncodedString hintText;
	static EncodedString noticeText;
	static EncodedString promptText;
	static EncodedString titleText;

	/**
	 * Unloads interface id: its widgets are dropped, so Renderer.loadInterface reads the group
	 * again the next time it is opened. -1 means no interface.
	 */
	static final void unloadInterface(byte check, int id) {
		if (id == -1 || SceneState.interfaces == null)
			return;
		SceneState.interfaces[id] = null;
	}
}
