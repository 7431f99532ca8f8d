/**
 * Counts the private-chat lines that got menu options (PathFinder.buildSplitChatMenu).
 */
final class TagCounter {
	static int count;
}
