/**
 * Scroll position of the chat-box dialog, and the label before a friend's world number.
 */
final class WorldLabels {
	static int dialogScroll;
	static EncodedString worldText = StringDecoder.buildEncodedText(-11538, "World ");
}
