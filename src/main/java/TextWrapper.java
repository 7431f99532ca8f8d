/**
 * Fills the lines of the chat box search dialog (input dialog 3) from the typed text.
 */
final class TextWrapper {
	// Later: put the item names that contain text into DialogLines.lines and their count into DialogState.lineCount.
	static final void wrap(byte check, EncodedString text) {
		DialogState.lineCount = 0;
	}

	private TextWrapper() {
	}
}
