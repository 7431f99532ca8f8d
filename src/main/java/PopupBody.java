/**
 * Second line of the chat-box popup; drawn under PopupTitle.text while that is set.
 */
final class PopupBody {
	static EncodedString text;
}
