/**
 * Animation sequence lookup (Lighting is the sequence definition) and a few unrelated statics.
 */
final class ActorInfo {
	// Later: filled with every sequence definition from the config archive when the client starts.
	static Lighting[] sequences;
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
		return sequences[id];
	}

	// Later: add the right-click entries of a content-type widget (posX), such as a friends list
	// row; true when it added them.
	static final boolean check(int check, Widget widget) {
		return false;
	}
}
