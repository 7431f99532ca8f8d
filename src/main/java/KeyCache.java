final class KeyCache {

	/** Byte the server sends with opcode 235. */
	static int accountFlag;

	/**
	 * Applies the opcode 92 payload, still in CacheBuffer.input: the player update.
	 */
	static final void readPlayerUpdate(byte check) {
		MobUpdates.readPlayers();
	}
}
