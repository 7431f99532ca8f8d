/**
 * Keeps the scene's ground item pile of a tile in step with WallObject.groundItems.
 */
final class GroundItems {
	/**
	 * Shows the most valuable items of the stack at (x, y) on the current plane (value, item op
	 * 12, times amount; the earlier item on a tie), up to three, as the tile's pile in
	 * Npc.scene, or removes the pile when the stack is gone.
	 */
	static final void refresh(byte check, int y, int x) {
		NodeList stack = WallObject.groundItems[Player.plane][x][y];
		GroundItem[] pile = new GroundItem[3];
		long[] worth = { -1L, -1L, -1L };
		if (stack != null) {
			for (GroundItem item = (GroundItem) stack.first((byte) -90); item != null; item = (GroundItem) stack.next(-4)) {
				long value = (long) VariantTable.lookup(item.itemId, 10).value * item.amount;
				for (int slot = 0; slot < 3; slot++) {
					if (value > worth[slot]) {
						System.arraycopy(pile, slot, pile, slot + 1, 2 - slot);
						System.arraycopy(worth, slot, worth, slot + 1, 2 - slot);
						pile[slot] = item;
						worth[slot] = value;
						break;
					}
				}
			}
		}
		Npc.scene.setItemPile(Player.plane, x, y, pile[0] == null ? null : pile);
	}
}
