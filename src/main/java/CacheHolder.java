final class CacheHolder {
	// One of the three caches Mob.clearCaches empties.
	static CacheBuffer objectCache = new CacheBuffer(64);
}
