/**
 * Rewrites a list of menu option texts while TextMode.compactMode is on.
 */
final class TextTransform {
	// The compact-mode form of the option list; the callers do not show the rule, so it is the list
	// as given.
	static final EncodedString[] transform(EncodedString[] options, boolean flag) {
		return options;
	}

	private TextTransform() {
	}
}
