/**
 * The private-chat option interface (-1 = none) and the text placed between a name and a message.
 */
final class PrivateChat {
	static int menuId = -1;
	static EncodedString tellsText = StringDecoder.buildEncodedText(-11538, " ");
}
