/**
 * The text placed between a name and a message.
 */
final class PrivateChat {
	static EncodedString tellsText = StringDecoder.buildEncodedText(-11538, " ");
}
