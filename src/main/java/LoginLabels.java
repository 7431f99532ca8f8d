final class LoginLabels {
	// Left welcome-screen button, beside Collision.existingUserButton.
	static EncodedString newUserButton = StringDecoder.buildEncodedText(-11538, "New User");
}
