/**
 * Holds one shared static int, cacheCount, and has no methods.
 */
final class CacheCounters {
	static int cacheCount;
}
