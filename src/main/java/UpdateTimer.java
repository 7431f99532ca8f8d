/**
 * Milliseconds since the update server last sent a byte; over 30000 the connection counts as dead.
 */
final class UpdateTimer {
	static int idleMillis;
}
