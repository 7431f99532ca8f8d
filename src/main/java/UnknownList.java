/**
 * Number of players in the visible list (NetworkState.slots).
 */
final class UnknownList {
	static int playerCount;
}
