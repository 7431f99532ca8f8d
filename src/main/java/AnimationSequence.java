/**
 * An animation sequence: frame ids with their durations, and the equipment slots it overrides
 * while it plays. The statics hold the tile light grid of the map build and the hit-splat sprites.
 */
final class AnimationSequence {
	/**
	 * Light per tile corner (105 by 105), rewritten for each plane by IsaacRandom.buildTerrain.
	 */
	static int[][] lightGrid;
	/**
	 * Hit-splat sprites, indexed by splat type.
	 */
	static SpriteFrame[] hitSplats;
	static EncodedString titleText;
	static EncodedString captionText;
	static EncodedString promptText;
	int[] frames;
	/**
	 * Cycles each frame is shown.
	 */
	int[] durations;
	/**
	 * Item id shown in slot 5 (-1 none) and in slot 3 (-1 none) while the sequence plays.
	 */
	int primaryOverride = -1;
	int secondaryOverride = -1;
	/**
	 * A new sequence replaces the running one only if its priority is not lower.
	 */
	int priority;
	/**
	 * What a repeat of the running sequence does: 1 restarts it, 2 resets its loop count.
	 */
	int replayMode;
	/**
	 * 1 when moving or teleporting cancels the sequence.
	 */
	int interruptMode;
	/**
	 * The skeleton transforms this sequence moves when it plays together with another one
	 * (transformWith); the other moves the rest. Null: all of them.
	 */
	boolean[] drives;

	/**
	 * Reads a sequence definition: opcode 1 the frame count (byte) and per frame its id (int, frame
	 * set << 16 | file) and duration in cycles (unsigned short); 2 priority, 3 replay mode, 4
	 * interrupt mode (bytes); 5 and 6 the item ids shown in slots 5 and 3 (unsigned short, 65535
	 * none); 7 the count (byte) and indices (bytes) of the transforms it drives; 0 ends it.
	 */
	final void decode(Buffer buf) {
		for (;;) {
			int opcode = buf.readUnsignedByte(false);
			if (opcode == 0)
				return;
			if (opcode == 1) {
				int count = buf.readUnsignedByte(false);
				frames = new int[count];
				durations = new int[count];
				for (int i = 0; i < count; i++) {
					frames[i] = buf.readInt(-4750);
					durations[i] = buf.readUnsignedShort(65280);
				}
			} else if (opcode == 2)
				priority = buf.readUnsignedByte(false);
			else if (opcode == 3)
				replayMode = buf.readUnsignedByte(false);
			else if (opcode == 4)
				interruptMode = buf.readUnsignedByte(false);
			else if (opcode == 5)
				primaryOverride = noneIsMinusOne(buf.readUnsignedShort(65280));
			else if (opcode == 6)
				secondaryOverride = noneIsMinusOne(buf.readUnsignedShort(65280));
			else if (opcode == 7) {
				drives = new boolean[256];
				int count = buf.readUnsignedByte(false);
				for (int i = 0; i < count; i++)
					drives[buf.readUnsignedByte(false)] = true;
			} else
				throw new RuntimeException("sequence opcode " + opcode);
		}
	}

	private static int noneIsMinusOne(int value) {
		return value == 65535 ? -1 : value;
	}

	/**
	 * The model as it looks at the given frame index. The result is a copy, so the source may be
	 * a cached model.
	 */
	final Model apply(int frame, Model model, boolean shareAlpha) {
		Model result = model.copy(!shareAlpha);
		if (frames != null && frame >= 0 && frame < frames.length)
			result.animate(frames[frame], null, false);
		return result;
	}

	/**
	 * As apply(int, Model, boolean) for a scene object, whose model is turned by rotation quarter
	 * turns.
	 */
	final Model apply(int frame, boolean shareAlpha, Model model, int rotation) {
		Model result = model.copy(!shareAlpha);
		if (frames == null || frame < 0 || frame >= frames.length)
			return result;
		// The frame moves the model as it is before the placement's quarter turns: the turns that
		// complete a full one undo them.
		for (int turn = -rotation & 3; turn > 0; turn--)
			result.rotate90();
		result.animate(frames[frame], null, false);
		for (int turn = 0; turn < (rotation & 3); turn++)
			result.rotate90();
		return result;
	}

	/**
	 * The model with this sequence at frame and the other one at otherFrame, each moving its own
	 * part of the body.
	 */
	final Model transformWith(Model model, AnimationSequence other, int frame, int otherFrame, byte check) {
		Model result = model.copy(true);
		if (frames != null && frame >= 0 && frame < frames.length)
			result.animate(frames[frame], drives, false);
		if (other != null && other.frames != null && otherFrame >= 0 && otherFrame < other.frames.length)
			result.animate(other.frames[otherFrame], drives, true);
		return result;
	}
}
