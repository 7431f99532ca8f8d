final class DrainCounters {
	// Counts the interface actions of command 7 sent to the server.
	static int drainCount;
}
