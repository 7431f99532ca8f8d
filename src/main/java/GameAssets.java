final class GameAssets {
	// Crown icons drawn before the names of ranked players in the chat box.
	static Sprite[] crownIcons = new Sprite[2];
}
