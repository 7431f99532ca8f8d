/**
 * An NPC definition: looks, animations, size and the config-switched children.
 */
final class NpcDefinition extends ScriptNode {
	static CacheBuffer definitions = new CacheBuffer(64);

	/**
	 * Identifies the definition in appearance hashes (AppearanceEncoder.computeChecksum).
	 */
	int hash;
	int size = 1;
	int standAnimation = -1;
	int walkAnimation = -1;
	int turnAroundAnimation = -1;
	int turnRightAnimation = -1;
	int turnLeftAnimation = -1;
	int standTurnAnimation = -1;
	int runAnimation = -1;
	int turnSpeed;
	/**
	 * Head icon sprite index, -1 for none.
	 */
	int iconIndex = -1;
	/**
	 * Placed in the scene in the priority pass (ModelBuilder.processTiles).
	 */
	boolean priority;
	boolean interactive = true;
	boolean visible = true;
	/**
	 * Child definition ids picked by a varbit (varbitId) or a setting (varpId); null when the NPC
	 * does not change.
	 */
	int[] overrideDef;
	int varbitId = -1;
	int varpId = -1;

	/**
	 * The definition of an NPC id, from the cache when it was used recently.
	 */
	static final NpcDefinition forId(byte check, int id) {
		NpcDefinition definition = (NpcDefinition) definitions.get((long) id, (byte) 95);
		if (definition != null)
			return definition;
		definition = new NpcDefinition();
		definition.hash = id;
		// Later: decode the definition's opcodes from the NPC config archive.
		definitions.put(-7208, (long) id, definition);
		return definition;
	}

	/**
	 * The child chosen by the current varbit or setting value, or null when the value points
	 * outside the list or at an empty (-1) slot.
	 */
	final NpcDefinition resolveOverride(int check) {
		int index = -1;
		if (varbitId != -1)
			index = ConfigValues.get(varbitId, 1369);
		else if (varpId != -1)
			index = StringDecoder.labelCacheInts[varpId];
		if (index < 0 || index >= overrideDef.length || overrideDef[index] == -1)
			return null;
		return forId((byte) -122, overrideDef[index]);
	}

	final boolean isVisible(int check) {
		return visible;
	}

	// Later: build the NPC model, recoloured and scaled, with the frames of the two sequences applied.
	final Model getAnimatedModel(byte check, Lighting primary, Lighting secondary, int secondaryFrame, int primaryFrame) {
		return null;
	}

	// Later: build the NPC's chat-head model from its head model ids.
	final Model getHeadModel(byte check) {
		return null;
	}
}
