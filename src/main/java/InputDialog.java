final class InputDialog {
	// Set once the open input dialog has been answered.
	static boolean inputEntered = false;
}
