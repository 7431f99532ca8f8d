/**
 * Static holders only: one cached object, an image buffer and three encoded strings, with no
 * methods.
 */
final class SkillSprite {

	static Object cachedSprite;
	static ImageBuffer minimapArea;
	static EncodedString titleText;
	static EncodedString captionText;
	static EncodedString promptText;
}
