final class SpriteState {

	// The widget sprite saved before actions 324/325 swap it; -1 = none saved yet.
	static int savedSprite = -1;
}
