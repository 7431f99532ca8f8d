/**
 * Whether menu option lists go through TextTransform before the menu is built.
 */
final class TextMode {
	static boolean compactMode = false;

	private TextMode() {
	}
}
