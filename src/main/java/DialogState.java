final class DialogState {
	// Number of lines in DialogLines.lines.
	static int lineCount;
	// Text of widget action 620 while the mute option is off (drawn in white); AlertTexts.activeText
	// is the one while it is on.
	static EncodedString inactiveText = StringDecoder.buildEncodedText(-11538, "Moderator option: Mute player for 48 hours: <OFF>");
}
