/**
 * Counts the private-chat lines that got menu options (PathFinder.handleNpcTargets).
 */
final class TagCounter {
	static int count;
}
