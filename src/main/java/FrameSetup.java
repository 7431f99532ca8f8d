final class FrameSetup {
	/** Makes the chat-box image (GameDraw.chatBox) the raster target and clears it to its background. */
	static final void begin(byte check) {
		GameDraw.chatBox.activate((byte) 90);
		Raster.fillRect(0, 0, 479, 96, 0xc8b48c);
	}
}
