/**
 * Shared statics: the overhead-text entry count, the client id sent with error reports, the
 * default label of action type 1, the music stream offset, two title images and texts.
 */
final class Overlay {
	/**
	 * Entries of the overhead texts gathered this frame (AppearanceEncoder.slotTable and the
	 * arrays beside it).
	 */
	static int entryCount;
	static int clientId;
	static int offset;
	static boolean active;
	static EncodedString defaultLabel = StringDecoder.buildEncodedText(-11538, "Ok");
	static EncodedString label;
	static Object cachedOverlay;
	static ImageBuffer overlayImage;
	static ImageBuffer titleTop;
	static EncodedString captionText;
	static EncodedString promptText;
	static EncodedString hintText;
	static EncodedString noticeText;
	static EncodedString statusText;
	static EncodedString bannerText;

	// Later: set up the shared store behind cache; false while it cannot be read yet.
	static final boolean load(CacheBuffer cache, byte check, boolean flag) {
		return cache != null;
	}

	/**
	 * Records on entry the id, rotation and type of the location now in its layer at its tile
	 * (from Region.scene), so the original comes back when the change ends. An object counts only
	 * on the tile it starts at.
	 */
	static final void register(ActionExtras entry, int check) {
		Settings scene = Region.scene;
		int uid = 0;
		int config = 0;
		if (entry.layer == 0 && scene.getWallObject(entry.plane, entry.x, entry.y) != null) {
			uid = scene.getWallObject(entry.plane, entry.x, entry.y).uid;
			config = scene.getWallObject(entry.plane, entry.x, entry.y).config;
		} else if (entry.layer == 1 && scene.getWallDecoration(entry.plane, entry.x, entry.y) != null) {
			uid = scene.getWallDecoration(entry.plane, entry.x, entry.y).uid;
			config = scene.getWallDecoration(entry.plane, entry.x, entry.y).sceneFlags;
		} else if (entry.layer == 2 && scene.getInteractiveObject(entry.plane, entry.x, entry.y) != null) {
			uid = scene.getInteractiveObject(entry.plane, entry.x, entry.y).uid;
			config = scene.getInteractiveObject(entry.plane, entry.x, entry.y).config;
		} else if (entry.layer == 3 && scene.getGroundDecoration(entry.plane, entry.x, entry.y) != null) {
			uid = scene.getGroundDecoration(entry.plane, entry.x, entry.y).uid;
			config = scene.getGroundDecoration(entry.plane, entry.x, entry.y).config;
		}
		entry.oldId = -1;
		if (uid != 0 && (uid & 0x7f) == entry.x && (uid >> 7 & 0x7f) == entry.y) {
			entry.oldId = uid >> 14 & 0x7fff;
			entry.oldRotation = config >> 6 & 3;
			entry.oldType = config & 0x1f;
		}
	}
}
