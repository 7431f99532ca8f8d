/**
 * Cycle (BaseNode.zeroIndex) of the last setting change.
 */
final class UpdateState {
	static int currentIndex;
}
