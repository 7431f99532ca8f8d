/**
 * Number of players in the visible list (NetworkState.unusedCount).
 */
final class UnknownList {
	static int playerCount;
}
