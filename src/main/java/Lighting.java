/**
 * An animation sequence: frame ids with their durations, and the equipment slots it overrides
 * while it plays. The statics hold the tile light grid of the map build and the hit-splat sprites.
 */
final class Lighting {
	/**
	 * Light per tile corner (105 by 105), rewritten for each plane by IsaacRandom.buildTerrain.
	 */
	static int[][] lightGrid;
	/**
	 * Hit-splat sprites, indexed by splat type.
	 */
	static SpriteFrame[] modelRefs;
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
	 * The model as it looks at the given frame index. The result is a copy, so the source may be
	 * a cached model.
	 */
	final Model apply(int frame, Model model, boolean shareAlpha) {
		Model result = model.copy(!shareAlpha);
		// Later: move the copy's vertices by the transforms of frames[frame].
		return result;
	}

	/**
	 * As apply(int, Model, boolean) for a scene object, whose model is turned by rotation quarter
	 * turns.
	 */
	final Model apply(int frame, boolean shareAlpha, Model model, int rotation) {
		Model result = model.copy(!shareAlpha);
		// Later: move the copy's vertices by frames[frame], turned by rotation.
		return result;
	}

	/**
	 * The model with this sequence at frame and the other one at otherFrame, each moving its own
	 * part of the body.
	 */
	final Model transformWith(Model model, Lighting other, int frame, int otherFrame, byte check) {
		Model result = model.copy(true);
		// Later: apply frames[frame] and other.frames[otherFrame] to the parts each one drives.
		return result;
	}
}
