/**
 * Six static text fields; none is set in this class, so each starts as null.
 */
final class Labels {
	static EncodedString titleText;
	static EncodedString captionText;
	static EncodedString promptText;
	static EncodedString hintText;
	static EncodedString noticeText;
	static EncodedString statusText;
}
