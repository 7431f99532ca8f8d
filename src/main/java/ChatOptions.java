final class ChatOptions {
	// 0 shows chat types 3, 5, 6 and 7 in the chat box.
	static int gameFilter;
	// Non-zero draws overhead chat plain, without colour or effects.
	static int plainTextMode;
}
