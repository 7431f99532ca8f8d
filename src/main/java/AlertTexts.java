/**
 * Moderator option text while the mute option is on (drawn in red).
 */
final class AlertTexts {
	static EncodedString activeText = StringDecoder.buildEncodedText(-11538, "Moderator option: Mute player for 48 hours: <ON>");

	private AlertTexts() {
	}
}
