/**
 * Holds two shared static texts, both null until something assigns them.
 */
final class SpriteWidgets {

	static EncodedString titleText;
	static EncodedString captionText;
}
