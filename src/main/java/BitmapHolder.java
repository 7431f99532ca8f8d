final class BitmapHolder {
	// Texts that ClientState.applyConfig copies between classes.
	static EncodedString titleText;
	static EncodedString captionText;
}
