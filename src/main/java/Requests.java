final class Requests {

	/** Returned by MusicDevice.readCompressedText when the chat text cannot be decoded: an empty text. */
	static EncodedString fallbackText = StringDecoder.buildEncodedText(-11538, "");
}
