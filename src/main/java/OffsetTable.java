/**
 * Holds three shared static text fields, each null until assigned.
 */
final class OffsetTable {
	static EncodedString titleText;
	static EncodedString captionText;
	static EncodedString promptText;
}
