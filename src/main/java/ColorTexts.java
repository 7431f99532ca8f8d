/**
 * Colour tag of a friend on the player's own world, and the title of the name-entry prompt.
 */
final class ColorTexts {
	static EncodedString sameWorldPrefix = StringDecoder.buildEncodedText(-11538, "@gre@");
	static EncodedString nameEntryTitle = StringDecoder.buildEncodedText(-11538, "Enter name:");

	private ColorTexts() {
	}
}
