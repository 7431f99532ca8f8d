/**
 * Cursor of the chat-box input; opening an input mode puts it back at 0.
 */
final class PromptState {
	static int cursor;
}
