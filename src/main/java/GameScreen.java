/**
 * Holds the side panel's image buffer and a shared title text.
 */
final class GameScreen {
	static ImageBuffer sidePanelImage;
	static EncodedString titleText;
}
