/**
 * Keeps the scene's ground item pile of a tile in step with SceneTiles.groundItems.
 */
final class GroundItems {
	// Later: show the most valuable items of the stack at (x, y) on the current plane as the
	// tile's pile in Region.scene, or remove the pile when the stack is gone.
	static final void refresh(byte check, int y, int x) {
	}
}
