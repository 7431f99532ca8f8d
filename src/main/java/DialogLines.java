final class DialogLines {
	// Lines of the wrapped dialog text, written by TextWrapper.wrap; DialogState.lineCount are used.
	static EncodedString[] lines;
}
