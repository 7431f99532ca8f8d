/**
 * The texture store (its instance is ImageState.textureStore) and the statics of the map overlay
 * rotations, the friends list names and a few other values.
 */
final class Pathing {
	/**
	 * Overlay rotation per tile; StateReset.allocateBuffers allocates it.
	 */
	static byte[][][] overlayRotations;
	/**
	 * Friends list display names (200 at most).
	 */
	static EncodedString[] friendNameTexts = new EncodedString[200];
	/**
	 * The shades (packed 16-bit HSL) the second colour of colour part 1 swaps between: the
	 * design screen's buttons 316/317 cycle colors[1] over SceneGraphic.bodyPartColors[1]'s 16
	 * entries, and AppearanceEncoder recolours skinColors[0] to skinColors[colors[1]]. Entry 0
	 * is the colour of the kit models of body part 1 (stubs/CacheBuilder, model 5); the others
	 * are hue 3 at other saturations and lightnesses, none another part's source colour.
	 */
	static int[] skinColors = {0x0f60, 0x0f10, 0x0f18, 0x0f20, 0x0f28, 0x0f30, 0x0f38, 0x0f40, 0x0f48, 0x0f50, 0x0f58, 0x0f68,
			0x0f70, 0x0f78, 0x0d60, 0x0e60};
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

	// Relights the stored textures for the new brightness factor; none are stored here.
	final void applyFactor(int check, double factor) {
	}
}
