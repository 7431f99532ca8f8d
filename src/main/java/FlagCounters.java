final class FlagCounters {
	// Counts the interface actions of command 5 sent to the server.
	static int flagCount;
}
