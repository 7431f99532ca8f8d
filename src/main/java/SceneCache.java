/**
 * Object models built for animation, keyed like Landscape.modelCache.
 */
final class SceneCache {
	static CacheBuffer models = new CacheBuffer(30);
}
