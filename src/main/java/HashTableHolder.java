final class HashTableHolder {

	/** Default label of widget action types 4 and 5 when the widget gives none. */
	static EncodedString actionLabel = StringDecoder.buildEncodedText(-11538, "Select");
}
