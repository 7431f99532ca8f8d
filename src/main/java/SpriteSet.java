final class SpriteSet {

	static EncodedString titleText;
	static EncodedString captionText;
	static EncodedString promptText;
	static EncodedString hintText;
	static EncodedString noticeText;
	// The default third ground option of an item definition.
	static EncodedString takeOption = StringDecoder.buildEncodedText(-11538, "Take");
}
