/**
 * Counters of the command-9 and command-10 packets (ActionQueue).
 */
final class TickCounters {
	static int command9Count;
	static int command10Count;
}
