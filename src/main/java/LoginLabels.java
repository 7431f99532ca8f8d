final class LoginLabels {
	// Left welcome-screen button, beside NameHashTable.existingUserButton.
	static EncodedString newUserButton = StringDecoder.buildEncodedText(-11538, "New User");
}
