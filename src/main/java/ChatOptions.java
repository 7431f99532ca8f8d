final class ChatOptions {
	// Non-zero draws overhead chat plain, without colour or effects.
	static int plainTextMode;
}
