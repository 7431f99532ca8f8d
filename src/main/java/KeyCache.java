final class KeyCache {

	/** Byte the server sends with opcode 235. */
	static int accountFlag;

	// Later: apply the opcode 92 payload, still in CacheBuffer.input.
	static final void reset(byte check) {
	}
}
