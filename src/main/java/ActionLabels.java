final class ActionLabels {
	// Menu verb added last to every item slot (action types 1006 and 1007).
	static EncodedString examineLabel = StringDecoder.buildEncodedText(-11538, "Examine");
}
