final class Requests {

	/** Returned by MusicDevice.readBytes when the chat text cannot be decoded: an empty text. */
	static EncodedString fallbackText = StringDecoder.buildEncodedText(-11538, "");
}
