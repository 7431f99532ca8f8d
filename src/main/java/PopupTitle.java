/**
 * First line of the chat-box popup. While it is null the chat box shows the messages instead.
 */
final class PopupTitle {
	static EncodedString text;
}
