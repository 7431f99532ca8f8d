/**
 * Fills the lines of the chat box search dialog (input dialog 3) from the typed text.
 */
final class TextWrapper {
	/**
	 * Puts the names of the items 0..VariantTable.itemCount - 1 that contain text (ignoring case
	 * and the spaces around it) into DialogLines.lines in id order, and their count into
	 * DialogState.lineCount; none for a text of spaces or nothing, for which the dialog shows its
	 * prompt or "no matches" text.
	 */
	static final void searchItems(byte check, EncodedString text) {
		DialogState.lineCount = 0;
		EncodedString part = text.normalize(0);
		if (part.length == 0)
			return;
		if (DialogLines.lines == null || DialogLines.lines.length < VariantTable.itemCount)
			DialogLines.lines = new EncodedString[VariantTable.itemCount];
		for (int id = 0; id < VariantTable.itemCount; id++) {
			EncodedString name = VariantTable.lookup(id, 10).name;
			if (name.normalize(0).indexOf(part, 0) != -1)
				DialogLines.lines[DialogState.lineCount++] = name;
		}
	}

	private TextWrapper() {
	}
}
