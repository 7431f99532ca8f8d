final class LoginButtons {
	// Left button of the login form, beside the cancel button (ScreenState.loginText is the German
	// form).
	static EncodedString loginButton = StringDecoder.buildEncodedText(-11538, "Login");
}
