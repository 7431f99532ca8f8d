/**
 * Shown in the chat box search dialog when the typed text matches nothing.
 */
final class DialogTexts {
	static EncodedString emptyText = StringDecoder.buildEncodedText(-11538, "No matches found");

	private DialogTexts() {
	}
}
