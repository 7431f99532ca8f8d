/**
 * Holds a "Password: " label built when the class loads, and nine more encoded text fields that
 * nothing here assigns.
 */
final class PendingTarget {
	static EncodedString passwordLabel = StringDecoder.buildEncodedText(-11538, "Password: ");
	static EncodedString bannerText;
	static EncodedString captionText;
	static EncodedString footerText;
	static EncodedString headerText;
	static EncodedString hintText;
	static EncodedString noticeText;
	static EncodedString promptText;
	static EncodedString statusText;
	static EncodedString titleText;
}
