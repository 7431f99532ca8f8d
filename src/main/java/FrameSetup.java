final class FrameSetup {
	// Later: make the chat-box image the raster target and draw its background.
	static final void begin(byte check) {
	}
}
