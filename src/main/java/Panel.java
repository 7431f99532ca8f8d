/**
 * Texts that ClientState.applyConfig copies between classes.
 */
final class Panel {
	static EncodedString titleText;
	static EncodedString captionText;
	static EncodedString promptText;
	static EncodedString hintText;
	static EncodedString noticeText;
}
