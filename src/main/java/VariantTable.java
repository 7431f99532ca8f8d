/**
 * Item definition (ItemDefinition) lookup and a few unrelated statics.
 */
final class VariantTable {
	static CacheBuffer definitions = new CacheBuffer(64);
	/**
	 * Number of item definitions (file slots of the config archive's item group), set by
	 * GameArchives.ready; TextWrapper.searchItems searches ids below it.
	 */
	static int itemCount;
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
	static final ItemDefinition lookup(int id, int check) {
		ItemDefinition definition = (ItemDefinition) definitions.get((long) id, (byte) 96);
		if (definition != null)
			return definition;
		definition = new ItemDefinition();
		definition.id = id;
		byte[] data = Resources.definition(Resources.ITEMS, id);
		if (data != null)
			definition.decodeOps(new Buffer(data), -1);
		if (definition.noteTemplateId != -1)
			definition.copyFrom(lookup(definition.noteTemplateId, 10), false, lookup(definition.notedItemId, 10));
		definitions.put(-7208, (long) id, definition);
		return definition;
	}

	/**
	 * Walks the mob one cycle toward the next tile of its path (pathX/pathY[stepIndex - 1]), 4
	 * fine units a cycle, 8 on a run step, 4 more while it lags over two tiles behind; a tile more
	 * than two tiles away is jumped to. It faces the way it walks and plays its run sequence on a
	 * run step, a turn sequence while it faces more than an eighth of a turn off (turn-around from
	 * three eighths off), else its walk sequence. A mob with no step left stands: its idle
	 * sequence, or its stand-turn sequence while it turns.
	 */
	static final void stepAlongPath(int check, Mob mob) {
		if (mob.stepIndex == 0) {
			mob.pathSteps = 0;
			if (mob.orientation != mob.targetOrientation && mob.standTurnAnimation != -1)
				mob.setMovement(mob.standTurnAnimation);
			else
				mob.setMovement(mob.idleAnim);
			return;
		}
		int targetX = mob.pathX[mob.stepIndex - 1] * 128 + mob.sizeScale * 64;
		int targetY = mob.pathY[mob.stepIndex - 1] * 128 + mob.sizeScale * 64;
		int dx = targetX - mob.worldX;
		int dy = targetY - mob.worldY;
		if (dx > 256 || dx < -256 || dy > 256 || dy < -256) {
			mob.worldX = targetX;
			mob.worldY = targetY;
			mob.stepIndex--;
			return;
		}
		if (dx != 0 || dy != 0)
			mob.targetOrientation = Projectile.orientation(dx, dy);
		boolean running = mob.runFlags[mob.stepIndex - 1];
		int sequence = running && mob.runAnimation != -1 ? mob.runAnimation : mob.walkAnim;
		int turn = mob.targetOrientation - mob.orientation & 0x7ff;
		if (turn > 768 && turn < 1280 && mob.turnAroundAnimation != -1)
			sequence = mob.turnAroundAnimation;
		else if (turn > 256 && turn <= 768 && mob.turnRightAnimation != -1)
			sequence = mob.turnRightAnimation;
		else if (turn >= 1280 && turn < 1792 && mob.turnLeftAnimation != -1)
			sequence = mob.turnLeftAnimation;
		mob.setMovement(sequence);
		int speed = running ? 8 : 4;
		if (mob.stepIndex > 2)
			speed += 4;
		mob.worldX += Math.max(-speed, Math.min(speed, dx));
		mob.worldY += Math.max(-speed, Math.min(speed, dy));
		mob.pathSteps++;
		if (mob.worldX == targetX && mob.worldY == targetY)
			mob.stepIndex--;
	}
}
