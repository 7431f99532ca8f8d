final class TitleBackground {

	// Later: loaded with the title screen images.
	static Sprite background;
}
