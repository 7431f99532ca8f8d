/**
 * Drawing of the interface layers and the state around it: the pending urgent requests count,
 * the sprite cache and a few title images and texts. An instance is a renderer
 * hook that is flushed once per tick.
 */
final class Renderer {
	static int clickCount;
	static int mode;
	/**
	 * Urgent file requests waiting to be sent.
	 */
	static int pendingUrgent;
	static CacheBuffer spriteCache = new CacheBuffer(64);
	static ImageBuffer titleRightMiddle;
	static EncodedString existingUserText = StringDecoder.buildEncodedText(-11538, "Cancel");
	static EncodedString titleText;
	static EncodedString captionText;
	static EncodedString promptText;

	/**
	 * Whether interface group id is loaded, so its widgets can be used.
	 */
	static final boolean loadInterface(int id, int check) {
		// Later: fetch the group from the interface archive and decode its widgets into
		// SceneState.sceneTiles[id].
		return SceneState.sceneTiles != null && SceneState.sceneTiles[id] != null;
	}

	// Later: draw the root widgets of interface id inside the clip box, through
	// AudioResampler.renderObjects.
	static final void drawInterface(int scrollY, int id, int clipBottom, byte check, int clipLeft, int clipTop, int clipRight) {
	}

	// Later: draw the right-click menu or the tooltip over the interfaces.
	static final void drawExtras(int check) {
	}

	// Later: run the per-tick work of the renderer.
	final void flush(byte check) {
	}
}
