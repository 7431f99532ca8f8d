final class ArgsHolder {
	// Rows of private messages that got menu options in PathFinder's chat-area pass.
	static int addedCount;
}
