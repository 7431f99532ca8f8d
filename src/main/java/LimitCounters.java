final class LimitCounters {
	// Counts the interface actions of command 6 sent to the server.
	static int command6Count;
}
