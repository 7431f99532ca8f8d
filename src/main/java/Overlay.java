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

	// Later: record on entry the id, rotation and type of the object now in its layer at its
	// tile (from Region.scene), so the original comes back when the change ends.
	static final void register(ActionExtras entry, int check) {
	}
}
