/**
 * A player. The statics hold the current plane and a few texts and tables other code reads.
 */
final class Player extends Mob {
	static int plane;
	static EncodedString captionText;
	static EncodedString hintText;
	static EncodedString noticeText;
	static EncodedString promptText;
	static EncodedString statusText;
	static EncodedString titleText;
	static EncodedString offlineSuffix = StringDecoder.buildEncodedText(-11538, " has logged out)3");
	static int cycleValue;
	/**
	 * Music data waiting to be handed to the music device (SceneState.updateMusic).
	 */
	static byte[] pendingData;
	// Experience each level from 2 up needs; op 34 turns experience into a base level with it. The
	// one table PathFinder fills.
	static int[] experienceTable = PathFinder.xpTable;

	EncodedString name;
	AppearanceEncoder appearance;
	int topIconIndex = -1;
	int sideIconIndex = -1;
	/**
	 * Set by SceneGraphic.addPlayers for a player it leaves out of a crowded scene.
	 */
	boolean selected;
	int target;
	/**
	 * Ground height under the player, sampled each frame before it is put into the scene.
	 */
	int tileHeight;
	/**
	 * An object model carried by the player from objectAppearCycle to objectDisappearCycle (packet
	 * 229), centred at objectX/objectY/objectHeight and covering the tiles objectMinX..objectMaxX,
	 * objectMinY..objectMaxY.
	 */
	Model objectModel;
	int objectAppearCycle;
	int objectDisappearCycle;
	int objectX;
	int objectY;
	int objectHeight;
	int objectMinX;
	int objectMinY;
	int objectMaxX;
	int objectMaxY;

	/**
	 * The player's body as its appearance builds it, moved by its current and movement sequences,
	 * with its spot graphic.
	 */
	final Model sceneModel() {
		if (appearance == null)
			return null;
		return withGraphic(appearance.buildModel(playingSequence(), playingMovement(), movementFrame, animFrame, (byte) -85));
	}

	/**
	 * A player is drawn once its appearance has arrived.
	 */
	final boolean isDefined(int state) {
		if (state != 1)
			return false;
		return appearance != null;
	}
}
