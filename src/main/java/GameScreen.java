final class GameScreen {
	static ImageBuffer frameImage;
	static EncodedString titleText;
}
