/**
 * A wall in the scene (its uid, config byte and up to two models), as Scene.getWallObject
 * returns it. The statics hold the ground item stacks per tile, the path finder's y queue, the
 * skill base levels and the small byte-buffer pool count.
 */
final class WallObject {
	/**
	 * Ground item stacks per plane and tile; null where nothing lies.
	 */
	static NodeList[][][] groundItems = new NodeList[4][104][104];
	/**
	 * Y half of the path finder's ring queue; its x half is ModelTables.queueX, of the same length.
	 */
	static int[] queueY = new int[4000];
	static int[] skillBaseLevels = new int[25];
	static int smallPoolCount;
	static int entryCount;
	static EncodedString titleText;
	static EncodedString captionText;
	static EncodedString promptText;
	int uid;
	/**
	 * Object type in the low 5 bits and rotation in bits 6-7, as getObjectConfig returns it.
	 */
	int config;
	Renderable model;
	/**
	 * The second half of a corner wall (type 2); null otherwise.
	 */
	Renderable secondaryModel;
}
