/**
 * The live projectiles (Effect nodes) and a few values other code reads.
 */
final class EffectQueue {
	static TileStack effects = new TileStack();
	static EncodedString captionText;
	static EncodedString titleText;

	/**
	 * Sleeps for millis, ignoring interruption; check is only a guard value.
	 */
	static final void sleep(long millis, int check) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
		}
	}

	// Later: draw the parts laid over the fullscreen interface frame (SceneHelper.drawFrame) while
	// no menu is busy.
	static final void process(boolean flag) {
	}
}
