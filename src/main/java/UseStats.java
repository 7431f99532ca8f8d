/**
 * Counts the single menu entries added to draggable slots while client.itemSelectionState is 1.
 */
final class UseStats {
	static int hits;
}
