/**
 * Seven static text fields; none is set in this class, so each starts as null.
 */
final class ItemSprite {

	static EncodedString titleText;
	static EncodedString captionText;
	static EncodedString promptText;
	static EncodedString hintText;
	static EncodedString noticeText;
	static EncodedString headerText;
	static EncodedString statusText;
}
