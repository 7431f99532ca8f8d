/**
 * Counts the single menu entries added to draggable slots in interface state 1.
 */
final class UseStats {
	static int hits;
}
