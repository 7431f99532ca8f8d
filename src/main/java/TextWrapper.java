/**
 * Fills the lines of the chat box search dialog (input dialog 3) from the typed text.
 */
final class TextWrapper {
	static int wrapCount;

	// Later: search the item definitions for names that contain text, put the matches into
	// DialogLines.lines and their number into DialogState.lineCount (StringDecoder shows
	// DialogTexts.emptyText when a non-empty text has no lines). Until then nothing matches.
	static final void wrap(byte check, EncodedString text) {
		wrapCount++;
		DialogState.lineCount = 0;
	}

	private TextWrapper() {
	}
}
