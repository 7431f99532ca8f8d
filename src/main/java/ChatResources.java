final class ChatResources {
	// Font of the chat box lines.
	static BitmapFont chatFont;
}
