final class NetworkState {

	/** Opcode of the server packet being read; -1 while the next opcode is still to come. */
	static int opcode = -1;

	/** Connection to the update server; null while there is none. */
	static Connection socket;

	/** Player slots in update order; the count is UnknownList.playerCount. */
	static int[] slots = new int[2048];

	/** Spot animations (MovementTracker) in the scene. */
	static TileStack spotAnimations = new TileStack();

	/** Direction the path search reached each tile from; 0 = not reached, 99 = start. */
	static int[][] directions = new int[104][104];

	/** X of the last mouse click. */
	static int mouseX;

	/** X offsets of the sprites in the sprite file read last. */
	static int[] spriteOffsetsX;

	static Object cachedPacket;

	static EncodedString loginNotice;

	static EncodedString titleText;

	static EncodedString captionText;

	static EncodedString promptText;

	static EncodedString hintText;

	// Later: apply the 3-byte value the server sent for setting id (-1 when the server sent 65535).
	static final void applySetting(int value, byte check, int setting) {
	}
}
