/**
 * Shared statics of the map and its objects: the shadow map of the map load, the object model
 * cache, the queue of file requests waiting to be sent, the camera-shake flags, the player's
 * rights level and the second config archive.
 */
final class Landscape {
	/**
	 * Shadow strength per plane and tile corner (105 by 105), made by StateReset.allocateBuffers
	 * and dropped plane by plane by IsaacRandom.buildTerrain.
	 */
	static byte[][][] shadowMaps;
	/**
	 * Object models by (model key << 10) + rotation, with the type in bits 3 and up when typed.
	 */
	static CacheBuffer modelCache = new CacheBuffer(500);
	static CacheBuffer cache = new CacheBuffer(64);
	/**
	 * Normal file requests not yet sent (NodeHashTable.requestFile adds, ResourceLoader sends).
	 */
	static NodeQueue requestQueue = new NodeQueue();
	/**
	 * Which of the 5 camera axes (x, y, height, yaw, pitch) shake (packet 255 sets one, packet 7
	 * clears them; GameCamera.shake applies them).
	 */
	static boolean[] shakeEnabled = new boolean[5];
	/**
	 * Rights level of the player; 1 and above get the moderator menu option.
	 */
	static int level;
	static Archive secondArchive;
	static EncodedString titleText;
}
