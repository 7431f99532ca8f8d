/**
 * Two shared static text slots, a title and a caption, null until set.
 */
final class IconTable {
	static EncodedString titleText;
	static EncodedString captionText;
}
