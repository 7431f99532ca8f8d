final class ChatFilters {
	// The text the wrapped-lines (item search) dialog shows while its input is empty.
	static EncodedString emptyDialogText = StringDecoder.buildEncodedText(-11538, "Type the name of an item to search for");
	// The flag StringDecoder.setWindowState stores.
	static boolean windowFlag;
}
