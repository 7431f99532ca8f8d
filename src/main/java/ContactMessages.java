/**
 * Message after a name that is already on the friend list.
 */
final class ContactMessages {
	static EncodedString duplicateSuffix = StringDecoder.buildEncodedText(-11538, " is already on your friend list)3");

	private ContactMessages() {
	}
}
