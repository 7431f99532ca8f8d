final class WidgetSprite {

	static Object cachedWidget;
	// Failed file-server connections since the last good file; a good checksum resets it.
	static int connectionFailures = 0;
	static ImageBuffer chatBorder;
}
