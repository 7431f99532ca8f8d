/**
 * Name shown before the chat input line while there is no local player name.
 */
final class UserTexts {
	static EncodedString defaultName = StringDecoder.buildEncodedText(-11538, "Player");

	private UserTexts() {
	}
}
