/**
 * The live projectiles (Projectile nodes) and a few values other code reads.
 */
final class EffectQueue {
	static NodeList effects = new NodeList();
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

	/**
	 * Draws what lies over the fullscreen interface frame (SceneHelper.drawFrame) while no menu is
	 * open (ScreenState.menuOpen): the tooltip of the top menu entry.
	 */
	static final void drawFrameTooltip(boolean flag) {
		Renderer.originX = 0;
		Renderer.originY = 0;
		Renderer.drawExtras(-1);
	}
}
