/**
 * The texture store (its instance is ImageState.target) and the statics of the map overlay
 * rotations, the friends list names and a few other values.
 */
final class Pathing {
	/**
	 * Overlay rotation per tile; StateReset.allocateBuffers allocates it.
	 */
	static byte[][][] pathFlags;
	/**
	 * Friends list display names (200 at most).
	 */
	static EncodedString[] friendNameTexts = new EncodedString[200];
	// Later: the shades the second colour of body part 1 swaps between (AppearanceEncoder).
	static int[] skinColors = new int[16];
	/**
	 * When set, opcodes 1 and 5 read their model lists even if the definition has models already.
	 */
	static boolean overrideModels;
	static int pathIndex;
	static int runEnergy;
	static Object cachedPath;
	static EncodedString captionText;
	static EncodedString hintText;
	static EncodedString noticeText;
	static EncodedString promptText;
	static EncodedString titleText;

	// Reads asset `id` of group `group` from the archive; null while the archive or the file is
	// not there.
	static final Asset loadAsset(ArchiveCache archive, byte check, int id, int group, boolean flag) {
		if (archive == null)
			return null;
		byte[] data = archive.fetchEntry(id, 114, group);
		return data == null ? null : new Asset(data);
	}

	// Later: relight the stored textures for the new brightness factor.
	final void applyFactor(int check, double factor) {
	}
}
