/**
 * When above 0, a lost connection logs out fully instead of trying to reconnect.
 */
final class TaskState {
	static int pending;
}
