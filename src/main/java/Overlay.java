/**
 * Shared statics: the overhead-text entry count, the client id sent with error reports, the
 * default label of action type 1, the music fade offset, two title images and texts.
 */
final class Overlay {
	/**
	 * Entries of the overhead texts gathered this frame (AppearanceEncoder.overheadHalfWidths and the
	 * arrays beside it).
	 */
	static int entryCount;
	static int clientId;
	static int fadeOffset;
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

	// Sets up the shared store behind cache; false while it cannot be read yet. There is no shared
	// store here, so any cache is ready.
	static final boolean load(CacheBuffer cache, byte check, boolean flag) {
		return cache != null;
	}

	/**
	 * Records on entry the id, rotation and type of the location now in its layer at its tile
	 * (from Npc.scene, on the plane RegionLoader.scenePlane gives), so the original comes back
	 * when the change ends. An object counts only on the tile it starts at.
	 */
	static final void register(LocationChange entry, int check) {
		entry.oldId = -1;
		int plane = RegionLoader.scenePlane(entry);
		if (plane < 0)
			return;
		Scene scene = Npc.scene;
		int x = entry.x;
		int y = entry.y;
		SceneHandler decoration = scene.getWallDecoration(plane, x, y);
		int uid;
		if (entry.layer == 0)
			uid = scene.getWallUid(plane, x, y);
		else if (entry.layer == 1)
			uid = decoration == null ? 0 : decoration.uid;
		else if (entry.layer == 2)
			uid = scene.getInteractiveUid(plane, x, y);
		else
			uid = scene.getFloorDecorationUid(plane, x, y);
		if (uid != 0 && (uid & 0x7f) == x && (uid >> 7 & 0x7f) == y) {
			int config = scene.getObjectConfig(plane, x, y, uid);
			entry.oldId = uid >> 14 & 0x7fff;
			entry.oldRotation = config >> 6 & 3;
			entry.oldType = config & 0x1f;
		}
	}
}
