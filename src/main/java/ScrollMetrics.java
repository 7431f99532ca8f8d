/**
 * Extra hit margin of a scrollbar thumb: 32 pixels on each side while a drag is under way.
 */
final class ScrollMetrics {
	static int dragMargin;
}
