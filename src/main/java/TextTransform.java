/**
 * Rewrites a list of menu option texts while TextMode.compactMode is on.
 */
final class TextTransform {
	static int transformCount;

	// Later: the compact-mode form of an option list (the rule is not visible in the callers);
	// until then the list is used as it is.
	static final EncodedString[] transform(EncodedString[] options, boolean flag) {
		transformCount++;
		return options;
	}

	private TextTransform() {
	}
}
