final class BlockMessages {
	// Ends the message shown when a name to add as a friend is on the ignore list.
	static EncodedString suffix = StringDecoder.buildEncodedText(-11538, " from your ignore list first)3");
}
