/**
 * Holds three shared static texts: a title, a caption and a prompt.
 */
final class FrameState {
	static EncodedString titleText;
	static EncodedString captionText;
	static EncodedString promptText;
}
