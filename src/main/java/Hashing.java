/**
 * Small integer helpers (xor, CRC-32 checksum, cosine blend) and a few shared slots.
 */
final class Hashing {
	// CRC-32 (polynomial 0xEDB88320) of every byte value.
	private static final int[] CRC_TABLE = new int[256];

	static {
		for (int value = 0; value < 256; value++) {
			int crc = value;
			for (int bit = 0; bit < 8; bit++) {
				if ((crc & 1) == 1) {
					crc = crc >>> 1 ^ 0xedb88320;
				} else {
					crc >>>= 1;
				}
			}
			CRC_TABLE[value] = crc;
		}
	}

	// Camera height over the hinted tile, worked out by the camera packet.
	static int cameraY;
	// Ends a chat message that is a duel request.
	static EncodedString secondaryRequestTag = StringDecoder.buildEncodedText(-11538, ":duelreq:");
	static int[] cachedHashes;
	// Texts that ClientState.applyConfig copies between classes.
	static EncodedString titleText;
	static EncodedString captionText;
	static EncodedString promptText;

	static final int xor(int value, int key) {
		return value ^ key;
	}

	/** CRC-32 of the first length bytes of data. */
	static final int checksum(byte[] data, int length, byte check) {
		int crc = -1;
		for (int index = 0; index < length; index++) {
			crc = crc >>> 8 ^ CRC_TABLE[(crc ^ data[index]) & 0xff];
		}
		return ~crc;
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
