/**
 * Word before the receiver's name on a sent private message ("To name: text").
 */
final class ClanTexts {
	static EncodedString label = StringDecoder.buildEncodedText(-11538, "To");

	private ClanTexts() {
	}
}
