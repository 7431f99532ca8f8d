/**
 * Texts that ClientState.applyConfig copies between classes.
 */
final class TextTable {
	static EncodedString titleText;
	static EncodedString captionText;

	private TextTable() {
	}
}
