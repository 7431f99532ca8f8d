/**
 * Item definition lookup (ModelBuilder is the item definition) and a few unrelated statics.
 */
final class VariantTable {
	static CacheBuffer definitions = new CacheBuffer(64);
	/**
	 * Name a location definition has until opcode 2 sets it.
	 */
	static EncodedString defaultName = StringDecoder.buildEncodedText(-11538, "null");
	/**
	 * Set when a widget's model or sprite could not be produced yet.
	 */
	static boolean loadFailed;
	/**
	 * Read position in the 128-entry key queue (EncodedString.keyQueue).
	 */
	static int keyReadIndex;
	static int lookupCount;
	/**
	 * Pool of free 5000-byte buffers (EntityUpdater.takeBuffer).
	 */
	static byte[][] mediumPool = new byte[250][];
	/**
	 * Four keys per map region of the last region packet.
	 */
	static int[][] regionKeys;
	static Object cachedTable;

	/**
	 * The definition of item id, from the cache when it was used recently. A noted item takes its
	 * looks from its note template and its name and value from the item it notes.
	 */
	static final ModelBuilder lookup(int id, int check) {
		ModelBuilder definition = (ModelBuilder) definitions.get((long) id, (byte) 96);
		if (definition != null)
			return definition;
		definition = new ModelBuilder();
		definition.animId = id;
		byte[] data = readDefinition(id);
		if (data != null)
			definition.decodeOps(new Buffer(data), -1);
		if (definition.fallbackId != -1)
			definition.copyFrom(lookup(definition.fallbackId, 10), false, lookup(definition.tertiaryModelId, 10));
		definitions.put(-7208, (long) id, definition);
		return definition;
	}

	private static byte[] readDefinition(int id) {
		return Resources.definition(Resources.ITEMS, id);
	}

	// Later: walk the mob one step along its path (pathX/pathY), choosing the walk, run or turn
	// sequence and its speed.
	static final void applyForceMoveEnd(int check, Mob mob) {
	}
}
