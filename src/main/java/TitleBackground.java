final class TitleBackground {

	// The part of the title picture under titleCenter (TitleScreen.load).
	static Sprite background;
}
