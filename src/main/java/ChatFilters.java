final class ChatFilters {
	// Later: the text the wrapped-lines dialog shows while its input is empty.
	static EncodedString emptyDialogText;
	// The flag StringDecoder.setWindowState stores.
	static boolean windowFlag;
}
