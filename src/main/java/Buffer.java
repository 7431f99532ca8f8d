/**
 * A byte array with a read/write position. Multi-byte values are big-endian unless the reader's
 * name says otherwise. The transformed readers undo what the sender did to a byte: Add subtracts
 * 128, Neg negates, Sub takes it from 128.
 */
class Buffer {

	byte[] data;

	int position;

	/** Palette of the sprite file read last; index 0 is the transparent colour. */
	static int[] spritePalette;

	/** Game state, set through NodeHashTable.setGameState. */
	static int gameState = 0;

	/** Amount added to Overlay.fadeOffset on each tick of a fade. */
	static int stepSize;

	static Buffer cachedBuffer;

	static CacheBuffer cache;

	/** Kit definitions by id (ActionQueue.kitCount of them), filled by the kit loader. */
	static IdentityKit[] kits;

	static EncodedString titleText;

	static EncodedString captionText;

	Buffer(byte[] data) {
		this.data = data;
		this.position = 0;
	}

	Buffer(int size) {
		this.data = new byte[size];
		this.position = 0;
	}

	// Loads and decodes kit id from the config archive when it is not yet held; ids run from 0
	// to ActionQueue.kitCount - 1.
	static final IdentityKit lookupKit(byte check, int id) {
		if (id < 0 || id >= ActionQueue.kitCount) {
			return null;
		}
		if (kits == null || kits.length != ActionQueue.kitCount) {
			kits = new IdentityKit[ActionQueue.kitCount];
		}
		if (kits[id] == null) {
			IdentityKit kit = new IdentityKit();
			byte[] data = Resources.definition(Resources.KITS, id);
			if (data != null) {
				kit.decode(new Buffer(data));
			}
			kits[id] = kit;
		}
		return kits[id];
	}

	final void writeByte(int value, byte check) {
		this.data[this.position++] = (byte) value;
	}

	/** Three bytes, high byte first. */
	final void writeMedium(int value, int check) {
		this.data[this.position++] = (byte) (value >> 16);
		this.data[this.position++] = (byte) (value >> 8);
		this.data[this.position++] = (byte) value;
	}

	final void writeInt(int check, int value) {
		this.data[this.position++] = (byte) (value >> 24);
		this.data[this.position++] = (byte) (value >> 16);
		this.data[this.position++] = (byte) (value >> 8);
		this.data[this.position++] = (byte) value;
	}

	final void writeLong(long value, boolean check) {
		this.data[this.position++] = (byte) (int) (value >> 56);
		this.data[this.position++] = (byte) (int) (value >> 48);
		this.data[this.position++] = (byte) (int) (value >> 40);
		this.data[this.position++] = (byte) (int) (value >> 32);
		this.data[this.position++] = (byte) (int) (value >> 24);
		this.data[this.position++] = (byte) (int) (value >> 16);
		this.data[this.position++] = (byte) (int) (value >> 8);
		this.data[this.position++] = (byte) (int) value;
	}

	/** The raw next byte, signed. */
	final byte nextByte(int check) {
		return this.data[this.position++];
	}

	final int readUnsignedByte(boolean check) {
		return this.data[this.position++] & 0xff;
	}

	final byte readSignedByte(int check) {
		return this.data[this.position++];
	}

	/** The byte was sent plus 128. */
	final int readUnsignedByteAdd(int check) {
		return this.data[this.position++] - 128 & 0xff;
	}

	/** The byte was sent negated. */
	final int readUnsignedByteNeg(byte check) {
		return -this.data[this.position++] & 0xff;
	}

	/** The byte was sent as 128 minus the value. */
	final int readUnsignedByteSub(byte check) {
		return 128 - this.data[this.position++] & 0xff;
	}

	final byte readByteNeg(int check) {
		return (byte) -this.data[this.position++];
	}

	final byte readByteSub(byte check) {
		return (byte) (128 - this.data[this.position++]);
	}

	final int readUnsignedShort(int check) {
		this.position += 2;
		return ((this.data[this.position - 2] & 0xff) << 8) + (this.data[this.position - 1] & 0xff);
	}

	/** A definition's model id list: a count byte, then that many unsigned shorts. */
	final int[] readIdList() {
		int[] ids = new int[readUnsignedByte(false)];
		for (int i = 0; i < ids.length; i++)
			ids[i] = readUnsignedShort(65280);
		return ids;
	}

	/**
	 * A definition's recolour list: a count byte, then per entry the colour to replace and its
	 * replacement (unsigned shorts). Returns { from, to }.
	 */
	final int[][] readRecolors() {
		int count = readUnsignedByte(false);
		int[][] recolors = { new int[count], new int[count] };
		for (int i = 0; i < count; i++) {
			recolors[0][i] = readUnsignedShort(65280);
			recolors[1][i] = readUnsignedShort(65280);
		}
		return recolors;
	}

	/** High byte first; the low byte was sent plus 128. */
	final int readUnsignedShortAdd(boolean check) {
		this.position += 2;
		return ((this.data[this.position - 2] & 0xff) << 8) + (this.data[this.position - 1] - 128 & 0xff);
	}

	/** Low byte first. */
	final int readUnsignedShortLe(byte check) {
		this.position += 2;
		return (this.data[this.position - 2] & 0xff) + ((this.data[this.position - 1] & 0xff) << 8);
	}

	/** Low byte first, and the low byte was sent plus 128. */
	final int readUnsignedShortLeAdd(byte check) {
		this.position += 2;
		return (this.data[this.position - 2] - 128 & 0xff) + ((this.data[this.position - 1] & 0xff) << 8);
	}

	/** Values from 32768 up are negative: 65535 gives -1. */
	final int readSignedShort(byte check) {
		this.position += 2;
		int value = ((this.data[this.position - 2] & 0xff) << 8) + (this.data[this.position - 1] & 0xff);
		if (value > 32767) {
			value -= 65536;
		}
		return value;
	}

	/** Three bytes, high byte first. */
	final int readMedium(boolean check) {
		this.position += 3;
		return ((this.data[this.position - 3] & 0xff) << 16) + ((this.data[this.position - 2] & 0xff) << 8)
				+ (this.data[this.position - 1] & 0xff);
	}

	final int readInt(int check) {
		this.position += 4;
		return ((this.data[this.position - 4] & 0xff) << 24) + ((this.data[this.position - 3] & 0xff) << 16)
				+ ((this.data[this.position - 2] & 0xff) << 8) + (this.data[this.position - 1] & 0xff);
	}

	final int readInt(boolean check) {
		return readInt(-4750);
	}

	/** Each half is low byte first, and the low half comes first: bytes 1 2 3 4 give 0x03040102. */
	final int readIntMiddle(int check) {
		this.position += 4;
		return ((this.data[this.position - 4] & 0xff) << 8) + (this.data[this.position - 3] & 0xff)
				+ ((this.data[this.position - 2] & 0xff) << 24) + ((this.data[this.position - 1] & 0xff) << 16);
	}

	/** All four bytes low byte first. */
	final int readIntReversed(int check) {
		this.position += 4;
		return (this.data[this.position - 4] & 0xff) + ((this.data[this.position - 3] & 0xff) << 8)
				+ ((this.data[this.position - 2] & 0xff) << 16) + ((this.data[this.position - 1] & 0xff) << 24);
	}

	final long readLong(int check) {
		long high = (long) readInt(-4750) & 0xffffffffL;
		long low = (long) readInt(-4750) & 0xffffffffL;
		return (high << 32) + low;
	}

	/** One byte below 128, otherwise two bytes minus 32768: 0..32767. */
	final int readSmart(boolean check) {
		int peek = this.data[this.position] & 0xff;
		if (peek < 128) {
			return readUnsignedByte(false);
		}
		return readUnsignedShort(65280) - 32768;
	}

	final int readSmart(byte check) {
		return readSmart(false);
	}

	/** Signed smart: one byte gives -64..63, two bytes give -16384..16383. */
	final int readSignedSmart(byte check) {
		int peek = this.data[this.position] & 0xff;
		if (peek < 128) {
			return readUnsignedByte(false) - 64;
		}
		return readUnsignedShort(65280) - 49152;
	}

	/** MIDI variable-length number: seven bits a byte, high bit set on all but the last byte. */
	final int readVarInt(int check) {
		int next = this.data[this.position++];
		int value = 0;
		for (; next < 0; next = this.data[this.position++]) {
			value = (value | next & 0x7f) << 7;
		}
		return value | next;
	}

	/** Bytes up to a terminating 10, which is skipped. */
	final EncodedString readString(int check) {
		int start = this.position;
		while (this.data[this.position++] != 10) {
		}
		EncodedString text = new EncodedString();
		text.length = this.position - start - 1;
		text.bytes = new byte[text.length];
		System.arraycopy(this.data, start, text.bytes, 0, text.length);
		return text;
	}

	/**
	 * Deciphers the bytes from start up to end in 8-byte blocks with the 4-int key (XTEA, 32
	 * rounds). Bytes after the last whole block stay as they are.
	 */
	final void decrypt(int[] keys, boolean check, int end, int start) {
		int saved = this.position;
		this.position = start;
		int blocks = (end - start) / 8;
		for (int block = 0; block < blocks; block++) {
			int v0 = readInt(-4750);
			int v1 = readInt(-4750);
			int sum = 0xc6ef3720;
			int delta = 0x9e3779b9;
			for (int round = 32; round-- > 0;) {
				v1 -= (v0 << 4 ^ v0 >>> 5) + v0 ^ sum + keys[sum >>> 11 & 3];
				sum -= delta;
				v0 -= (v1 << 4 ^ v1 >>> 5) + v1 ^ keys[sum & 3] + sum;
			}
			this.position -= 8;
			writeInt(77, v0);
			writeInt(77, v1);
		}
		this.position = saved;
	}
}
