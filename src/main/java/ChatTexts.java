final class ChatTexts {
	// The chat line being typed.
	static EncodedString chatInput = StringDecoder.buildEncodedText(-11538, "");
	// The input text that DialogLines.lines was last wrapped from.
	static EncodedString lastInputText;
	// Title and typed text of the prompt shown while InputState.active.
	static EncodedString promptTitle;
	static EncodedString promptInput = StringDecoder.buildEncodedText(-11538, "");
}
