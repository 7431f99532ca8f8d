/**
 * A buffer for the game connection. Outgoing opcodes are offset by the next word of the ISAAC
 * stream, and incoming packets can be read a number of bits at a time between enterBitMode and
 * exitBitMode.
 */
final class PacketStream extends Buffer {

	/** Key stream for outgoing opcodes, seeded at login. Null sends opcodes unchanged. */
	IsaacRandom cipher;

	/** Read position in bits while in bit mode. */
	int bitPosition;

	/** Masks for 0 to 32 low bits. */
	static final int[] BIT_MASKS = new int[33];

	static {
		for (int bits = 0; bits < 32; bits++) {
			BIT_MASKS[bits] = (1 << bits) - 1;
		}
		BIT_MASKS[32] = -1;
	}

	PacketStream(int size) {
		super(size);
	}

	final void putOpcode(int check, int opcode) {
		if (this.cipher != null) {
			opcode += this.cipher.nextInt(-57);
		}
		this.data[this.position++] = (byte) opcode;
	}

	final void putShort(int check, int value) {
		this.data[this.position++] = (byte) (value >> 8);
		this.data[this.position++] = (byte) value;
	}

	/** One byte sent plus 128; readUnsignedByteAdd undoes it. */
	final void putByteAlt(int check, int value) {
		this.data[this.position++] = (byte) (value + 128);
	}

	// The two fields of the interface commands: the callers show neither width nor byte order, so
	// both go out as big-endian shorts.
	final void writeKey(int check, int value) {
		putShort(check, value);
	}

	final void writeValue(int value, int check) {
		putShort(check, value);
	}

	final void enterBitMode(int check) {
		this.bitPosition = this.position * 8;
	}

	/** The next count bits, most significant first; count is 1 to 32. */
	final int readBits(int count, byte check) {
		int byteIndex = this.bitPosition >> 3;
		int bitsLeft = 8 - (this.bitPosition & 7);
		int value = 0;
		this.bitPosition += count;
		for (; count > bitsLeft; bitsLeft = 8) {
			value += (this.data[byteIndex++] & BIT_MASKS[bitsLeft]) << count - bitsLeft;
			count -= bitsLeft;
		}
		if (count == bitsLeft) {
			value += this.data[byteIndex] & BIT_MASKS[bitsLeft];
		} else {
			value += this.data[byteIndex] >> bitsLeft - count & BIT_MASKS[count];
		}
		return value;
	}

	/** Back to byte reads, starting at the next whole byte. */
	final void exitBitMode(byte check) {
		this.position = (this.bitPosition + 7) / 8;
	}
}
