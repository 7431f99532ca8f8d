/**
 * Counters: friends added (UnderlayDefinition) and command-2 packets sent (ActionQueue).
 */
final class Stats {
	static int sampleCount;
	static int shiftCount;
}
