/**
 * Animation sequence lookup (Lighting is the sequence definition) and a few unrelated statics.
 */
final class ActorInfo {
	// Sequence definitions by id, each decoded from the config archive on first use.
	static Lighting[] sequences = new Lighting[0];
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
	static final Lighting lookup(int id, int check) {
		if (id >= sequences.length) {
			Lighting[] grown = new Lighting[id + 1];
			System.arraycopy(sequences, 0, grown, 0, sequences.length);
			sequences = grown;
		}
		if (sequences[id] == null) {
			Lighting sequence = new Lighting();
			byte[] data = Resources.definition(Resources.SEQUENCES, id);
			if (data != null)
				sequence.decode(new Buffer(data));
			sequences[id] = sequence;
		}
		return sequences[id];
	}

	// Later: add the right-click entries of a content-type widget (posX), such as a friends list
	// row; true when it added them.
	static final boolean check(int check, Widget widget) {
		return false;
	}
}
