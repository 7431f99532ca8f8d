/**
 * Texts copied by ClientState.applyConfig.
 */
final class TextureData {
	static EncodedString titleText;
	static EncodedString captionText;
	static EncodedString promptText;
	static EncodedString hintText;
}
