/**
 * Message drawn above the title-screen loading bar.
 */
final class LoadingText {
	static EncodedString message = StringDecoder.buildEncodedText(-11538, "Loading )2 please wait)3)3)3");

	private LoadingText() {
	}
}
