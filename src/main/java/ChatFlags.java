final class ChatFlags {
	// Set when an interface in the chat area could not be drawn, so it is closed.
	static boolean closeRequested;
}
