final class InputStats {
	// Counts the plain button actions (type 42) added to the menu.
	static int actionCount;
}
