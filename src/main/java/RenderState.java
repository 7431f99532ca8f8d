/**
 * The texture cache, cleared with the other caches by ArchiveCache.flushCaches.
 */
final class RenderState {
	static CacheBuffer textureCache = new CacheBuffer(64);
}
