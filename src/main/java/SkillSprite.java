final class SkillSprite {

	static Object cachedSprite;
	static ImageBuffer skillImage;
	static EncodedString titleText;
	static EncodedString captionText;
	static EncodedString promptText;
}
