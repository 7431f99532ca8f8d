final class DialogLines {
	// Lines of the item search dialog (input dialog 3): the item names TextWrapper.searchItems found for
	// the typed text; the first DialogState.lineCount are used.
	static EncodedString[] lines;
}
