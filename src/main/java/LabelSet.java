/**
 * One static text field, not set in this class, so it starts as null.
 */
final class LabelSet {
	static EncodedString titleText;
}
