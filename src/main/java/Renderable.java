/**
 * Base of what the scene draws: models, mobs, spot animations and animated locations. It is a
 * ScriptNode, so models can be kept in a CacheBuffer.
 */
class Renderable extends ScriptNode {

	/** Time not yet spent by the game-tick loop (ItemDefinition), in the units of CollisionMap.interval. */
	static int elapsed;

	/** Archive holding the map and landscape files. */
	static ArchiveCache mapArchive;

	static Object cachedNode;

	static EncodedString bannerText;

	static EncodedString entries;

	/**
	 * The model the scene draws for this entity in the current frame, turned by the yaw it was
	 * added with; null draws nothing. A Model is its own.
	 */
	Model sceneModel() {
		return null;
	}
}
