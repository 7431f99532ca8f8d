/**
 * A pending change to the object at one spot (plane, layer, x, y): which object, rotation and
 * type it becomes, after startDelay, and when it reverts (endDelay). The statics hold the NPC
 * index list and the write index of the recent-message hash ring.
 */
final class ActionExtras extends BaseNode {
	int plane;
	int layer;
	int x;
	int y;
	int newId;
	int newRotation;
	int newType;
	int startDelay;
	int endDelay;

	// Next slot of NetworkHolder.messageHashes, kept in 0..99.
	static int messageHashIndex;
	// Indexes into ObjectList.entries of the NPCs in view; LocationDefinition.unusedB counts them.
	static int[] indexes = new int[32768];
}
