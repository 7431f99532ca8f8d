/**
 * Holds the bold font that the chat box uses for prompt and dialog titles.
 */
final class TextUtil {
	static BitmapFont titleFont;

	private TextUtil() {
	}
}
