import java.util.zip.CRC32;

/**
 * Small integer helpers (xor, CRC-32 checksum, cosine blend) and a few shared slots.
 */
final class Hashing {

	// Camera y on the map (tile * 128 + 64 at a tile's middle), set by the camera packet and moved
	// towards its target by SceneHelper.updateCamera; GameState.cameraZ is the height.
	static int cameraY;
	// Ends a chat message that is a duel request.
	static EncodedString duelRequestTag = StringDecoder.buildEncodedText(-11538, ":duelreq:");
	static int[] cachedHashes;
	// Texts that ClientState.applyConfig copies between classes.
	static EncodedString titleText;
	static EncodedString captionText;
	static EncodedString promptText;

	static final int xor(int value, int key) {
		return value ^ key;
	}

	/** CRC-32 of the first length bytes of data (the same CRC32 the update stream checks). */
	static final int checksum(byte[] data, int length, byte check) {
		CRC32 crc = new CRC32();
		crc.update(data, 0, length);
		return (int) crc.getValue();
	}

	/**
	 * Cosine blend from a (frac 0) towards b (frac size): the weight of b follows half a cosine
	 * wave, so neighbouring cells meet smoothly. For example frac = size / 2 gives the mean.
	 */
	static final int blend(int a, int size, int b, boolean flag, int frac) {
		int weight = (65536 - (int) (65536.0 * Math.cos(Math.PI * frac / size))) >> 1;
		return (a * (65536 - weight) >> 16) + (b * weight >> 16);
	}

	private Hashing() {
	}
}
