/**
 * Texts of the title-screen login form: the three message lines above the fields, the username
 * and password being typed, and the label inside the loading bar.
 */
final class TextStrings {
	static EncodedString headerLine1 = StringDecoder.buildEncodedText(-11538, "");
	static EncodedString headerLine2 = StringDecoder.buildEncodedText(-11538, "Enter your username & password)3");
	static EncodedString headerLine3 = StringDecoder.buildEncodedText(-11538, "");
	static EncodedString username = StringDecoder.buildEncodedText(-11538, "");
	static EncodedString password = StringDecoder.buildEncodedText(-11538, "");
	static EncodedString loadingLabel = StringDecoder.buildEncodedText(-11538, "Starting up");

	private TextStrings() {
	}
}
