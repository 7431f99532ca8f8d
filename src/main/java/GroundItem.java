/**
 * One item lying on a tile; the tile's items are a NodeList in WallObject.groundItems. The
 * statics hold the friends count, the key states and the skill experience.
 */
final class GroundItem extends BaseNode {

	/** Number of entries in the friends list (at most 200). */
	static int friendCount;

	/** Held state of each key code; the key buffer clears all 112 at once. */
	static boolean[] keysDown = new boolean[112];

	/** Experience of each skill as the server last sent it. */
	static int[] skillExperience = new int[25];

	/** Index of the tooltip widget (kind 8) under the mouse, whose text InterfaceDraw shows; -1 none. */
	static int hoveredTooltipIndex;

	static EncodedString titleText;

	static EncodedString captionText;

	static EncodedString promptText;

	static EncodedString hintText;

	static EncodedString noticeText;

	static EncodedString statusText;

	int itemId;

	int amount;
}
