/**
 * Animation sequence (AnimationSequence) lookup and a few unrelated statics.
 */
final class ActorInfo {
	// Sequence definitions by id, each decoded from the config archive on first use.
	static AnimationSequence[] sequences = new AnimationSequence[0];
	/**
	 * Head icon sprites.
	 */
	static Sprite[] icons;
	/**
	 * The 765x503 image the fullscreen interface frame is drawn into.
	 */
	static ImageBuffer mainBuffer;
	/**
	 * Camera yaw in 2048ths of a turn.
	 */
	static int cameraYaw;

	/**
	 * The sequence definition of id.
	 */
	static final AnimationSequence lookup(int id, int check) {
		if (id >= sequences.length) {
			AnimationSequence[] grown = new AnimationSequence[id + 1];
			System.arraycopy(sequences, 0, grown, 0, sequences.length);
			sequences = grown;
		}
		if (sequences[id] == null) {
			AnimationSequence sequence = new AnimationSequence();
			byte[] data = Resources.definition(Resources.SEQUENCES, id);
			if (data != null)
				sequence.decode(new Buffer(data));
			sequences[id] = sequence;
		}
		return sequences[id];
	}

	/**
	 * Adds the right-click entries of a content-type widget (contentType) under the pointer; true
	 * when it added them. A friends-list name row (contentType 1..100, 701..800, filled by
	 * StringDecoder.updateContentWidget) showing a name gets "Message" (2051) for that name.
	 */
	static final boolean addContentActions(int check, Widget widget) {
		int type = widget.contentType;
		if ((type < 1 || type > 100) && (type < 701 || type > 800) || widget.active != 1 || widget.text == null)
			return false;
		OverlayDefinition.addAction(0, FrameClock.actionLabel, 0, -501, 0, 2051, SceneGraphic.joinTexts(88, new EncodedString[] { RegionBase.colorPrefix, widget.text }));
		return true;
	}
}
