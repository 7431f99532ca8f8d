/**
 * Chat message shown with the sender's name for a duel request.
 */
final class UiText {
	static EncodedString duelRequestText = StringDecoder.buildEncodedText(-11538, "wishes to duel with you)3");

	private UiText() {
	}
}
