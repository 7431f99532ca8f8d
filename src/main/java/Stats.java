/**
 * Counters: friends added (UnderlayDefinition) and command-2 packets sent (ActionQueue).
 */
final class Stats {
	static int friendAddCount;
	static int command2Count;
}
