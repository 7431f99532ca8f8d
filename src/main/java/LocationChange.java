/**
 * A pending change to the object at one spot (plane, layer, x, y): which object, rotation and
 * type it becomes, after startDelay, and when it reverts (endDelay). The statics hold the NPC
 * index list and the write index of the recent-message hash ring.
 */
final class LocationChange extends BaseNode {
	int plane;
	int layer;
	int x;
	int y;
	int newId;
	int newRotation;
	int newType;
	/**
	 * Cycles until the change takes effect: -1 at once, 0 once it has taken effect.
	 */
	int startDelay;
	/**
	 * Cycles from then until the spot reverts to the original; 0 keeps the change.
	 */
	int endDelay;
	/**
	 * The location that was at the spot when the change was queued (Overlay.register); -1 none.
	 */
	int oldId = -1;
	int oldRotation;
	int oldType;

	// Next slot of NetworkHolder.messageHashes, kept in 0..99.
	static int messageHashIndex;
	// Indexes into RemoteArchive.npcs of the NPCs in view; LocationDefinition.npcCount counts them.
	static int[] npcIndexes = new int[32768];
}
