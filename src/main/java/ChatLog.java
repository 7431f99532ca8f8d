final class ChatLog {
	// 1 allows 200 friends instead of 100.
	static int accountType;
	// Starts the message shown when a name to add as a friend is on the ignore list.
	static EncodedString blockedPrefix = StringDecoder.buildEncodedText(-11538, "Please remove ");
}
