/**
 * A runtime error together with the tags of the methods it passed through. ErrorWrapper.wrap
 * builds it and adds one tag per level; ClientState.formatStackTrace reports message and cause.
 */
final class WrappedError extends RuntimeException {
	// The method tags, innermost first, separated by spaces.
	String message;
	// The error that started it.
	Throwable cause;

	// Texts that ClientState.applyConfig copies between classes.
	static EncodedString titleText;
	static EncodedString captionText;
	static EncodedString promptText;

	WrappedError(Throwable cause, String message) {
		// Also handed to RuntimeException, so a printed trace shows the cause below the tags.
		super(null, cause);
		this.cause = cause;
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
