/**
 * An NPC definition: looks, animations, size and the config-switched children.
 */
final class NpcDefinition extends ScriptNode {
	static CacheBuffer definitions = new CacheBuffer(64);
	// Merged, recoloured and scaled body models by definition id, before any frame moves them.
	static CacheBuffer models = new CacheBuffer(30);

	/**
	 * Identifies the definition in appearance hashes (AppearanceEncoder.computeChecksum).
	 */
	int id;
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
	 * Placed in the scene in the priority pass (ItemDefinition.addNpcsToScene).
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
	int[] modelIds;
	int[] headModelIds;
	int[] recolorFrom;
	int[] recolorTo;
	// Scale across (x and z) and up (y), 128 for none.
	int scaleXZ = 128;
	int scaleY = 128;

	/**
	 * The definition of an NPC id, from the cache when it was used recently.
	 */
	static final NpcDefinition forId(byte check, int id) {
		NpcDefinition definition = (NpcDefinition) definitions.get((long) id, (byte) 95);
		if (definition != null)
			return definition;
		definition = new NpcDefinition();
		definition.id = id;
		byte[] data = Resources.definition(Resources.NPCS, id);
		if (data != null)
			definition.decode(new Buffer(data));
		definitions.put(-7208, (long) id, definition);
		return definition;
	}

	/**
	 * Reads an NPC definition. Opcodes: 1 body models (count byte, unsigned short ids); 3 size; 4
	 * stand, 5 walk, 6 turn around, 7 turn right, 8 turn left, 9 stand turn, 10 run sequence
	 * (unsigned shorts); 11 turn speed (byte); 12 head icon (unsigned short); 13 drawn in the
	 * priority pass; 14 not interactive; 15 not visible; 16 recolours (count byte, then from and to
	 * unsigned shorts); 17 scale across and up (unsigned shorts); 18 head models (count byte,
	 * unsigned short ids); 19 children: varbit id and setting id (unsigned shorts, 65535 none), the
	 * count (byte) and the child ids (unsigned shorts, 65535 none); 0 ends it.
	 */
	final void decode(Buffer buf) {
		for (;;) {
			int opcode = buf.readUnsignedByte(false);
			if (opcode == 0)
				return;
			if (opcode == 1)
				modelIds = buf.readIdList();
			else if (opcode == 18)
				headModelIds = buf.readIdList();
			else if (opcode == 3)
				size = buf.readUnsignedByte(false);
			else if (opcode == 4)
				standAnimation = buf.readUnsignedShort(65280);
			else if (opcode == 5)
				walkAnimation = buf.readUnsignedShort(65280);
			else if (opcode == 6)
				turnAroundAnimation = buf.readUnsignedShort(65280);
			else if (opcode == 7)
				turnRightAnimation = buf.readUnsignedShort(65280);
			else if (opcode == 8)
				turnLeftAnimation = buf.readUnsignedShort(65280);
			else if (opcode == 9)
				standTurnAnimation = buf.readUnsignedShort(65280);
			else if (opcode == 10)
				runAnimation = buf.readUnsignedShort(65280);
			else if (opcode == 11)
				turnSpeed = buf.readUnsignedByte(false);
			else if (opcode == 12)
				iconIndex = buf.readUnsignedShort(65280);
			else if (opcode == 13)
				priority = true;
			else if (opcode == 14)
				interactive = false;
			else if (opcode == 15)
				visible = false;
			else if (opcode == 16) {
				int[][] recolors = buf.readRecolors();
				recolorFrom = recolors[0];
				recolorTo = recolors[1];
			} else if (opcode == 17) {
				scaleXZ = buf.readUnsignedShort(65280);
				scaleY = buf.readUnsignedShort(65280);
			} else if (opcode == 19) {
				varbitId = buf.readUnsignedShort(65280);
				if (varbitId == 65535)
					varbitId = -1;
				varpId = buf.readUnsignedShort(65280);
				if (varpId == 65535)
					varpId = -1;
				overrideDef = new int[buf.readUnsignedByte(false)];
				for (int i = 0; i < overrideDef.length; i++) {
					overrideDef[i] = buf.readUnsignedShort(65280);
					if (overrideDef[i] == 65535)
						overrideDef[i] = -1;
				}
			} else
				throw new RuntimeException("npc opcode " + opcode);
		}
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
			index = StringDecoder.settings[varpId];
		if (index < 0 || index >= overrideDef.length || overrideDef[index] == -1)
			return null;
		return forId((byte) -122, overrideDef[index]);
	}

	final boolean isVisible(int check) {
		return visible;
	}

	/**
	 * The NPC model, recoloured, scaled and lit, with the frames of the two sequences applied (as
	 * AppearanceEncoder.buildModel does for players); null while a model is not loaded.
	 */
	final Model getAnimatedModel(byte check, AnimationSequence primary, AnimationSequence secondary, int secondaryFrame, int primaryFrame) {
		if (overrideDef != null) {
			NpcDefinition child = resolveOverride(check);
			return child == null ? null : child.getAnimatedModel(check, primary, secondary, secondaryFrame, primaryFrame);
		}
		Model model = (Model) models.get((long) id, (byte) 90);
		if (model == null) {
			if (modelIds == null)
				return null;
			model = Model.merge(modelIds, recolorFrom, recolorTo);
			if (model == null)
				return null;
			if (scaleXZ != 128 || scaleY != 128)
				model.scale(scaleXZ, scaleY, scaleXZ);
			model.prepareShared();
			model.light(64, 850, -30, -50, -30, true);
			models.put(-7208, (long) id, model);
		}
		if (primary != null && secondary != null)
			return primary.transformWith(model, secondary, primaryFrame, secondaryFrame, (byte) 63);
		if (primary != null)
			return primary.apply(primaryFrame, model, false);
		if (secondary != null)
			return secondary.apply(secondaryFrame, model, false);
		return model.copy(false);
	}

	/**
	 * The NPC's chat-head model from its head model ids, recoloured; null while one is not loaded
	 * or the NPC has none.
	 */
	final Model getHeadModel(byte check) {
		if (overrideDef != null) {
			NpcDefinition child = resolveOverride(check);
			return child == null ? null : child.getHeadModel(check);
		}
		if (headModelIds == null)
			return null;
		return Model.merge(headModelIds, recolorFrom, recolorTo);
	}
}
