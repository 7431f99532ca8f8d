final class Requests {

	/** Returned by AbstractHandler.readBytes when the chat text cannot be decoded: an empty text. */
	static EncodedString fallbackText = StringDecoder.buildEncodedText(-11538, "");
}
