final class Requests {

	/** Returned by AbstractHandler.readBytes when the chat text cannot be decoded. */
	static EncodedString fallbackText;
}
