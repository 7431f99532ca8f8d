/**
 * Holds one static slot, cachedFrame, for a shared object of any type.
 */
final class FrameCache {
	static Object cachedFrame;
}
