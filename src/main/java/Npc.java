/**
 * An NPC. The statics hold the scene, the object-type layers, the ignore list and a few values of
 * the packet and sprite loaders.
 */
final class Npc extends Mob {
	/**
	 * The 3-D scene the map, players, NPCs and projectiles are put into.
	 */
	static Scene scene = new Scene();
	/**
	 * Scene layer per object type: 0..3 walls, 4..8 wall decorations, 9..21 interactive objects,
	 * 22 ground decoration.
	 */
	static int[] layerTypes = { 0, 0, 0, 0, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 3 };
	/**
	 * Ignore list name keys.
	 */
	static long[] ignoreNames = new long[100];
	/**
	 * 1 while a mouse button is held (GameInput sets it each cycle), else 0: a held scroll arrow
	 * moves by 4 a cycle.
	 */
	static int heldCycles;
	static int[] spriteHeights;
	static java.util.Hashtable cache = new java.util.Hashtable();
	/**
	 * Name of the item selected for "use with", shown at the front of its menu entries.
	 */
	static EncodedString selectedItemName;
	static EncodedString titleText;
	static EncodedString captionText;

	NpcDefinition definition;

	/**
	 * The NPC's model from its definition, moved by its current and movement sequences, with its
	 * spot graphic.
	 */
	final Model sceneModel() {
		if (definition == null)
			return null;
		return withGraphic(definition.getAnimatedModel((byte) -50, playingSequence(), playingMovement(), movementFrame, animFrame));
	}

	/**
	 * An NPC is drawn once it has a definition.
	 */
	final boolean isDefined(int state) {
		if (state != 1)
			return false;
		return definition != null;
	}
}
