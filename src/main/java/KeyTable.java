final class KeyTable {

	/** A player option the server sends with this text is removed. */
	static EncodedString hiddenOptionText = StringDecoder.buildEncodedText(-11538, "null");

	/** Amplitude of each of the five camera shakes. */
	static int[] shakeAmplitude = new int[5];
}
