final class ConfigValues {
	// Decoded varbits: {setting, lowest bit, highest bit} by id.
	private static final java.util.HashMap<Integer, int[]> varbits = new java.util.HashMap<>();

	// Looks up the varbit definition (setting index and bit range; config group 9: opcode 1, the
	// setting as an unsigned short and the lowest and highest bit as bytes, then 0) and returns
	// those bits of the settings StringDecoder.settings; -1 while no definition is known.
	static final int get(int varbit, int check) {
		int[] bits = varbits.get(varbit);
		if (bits == null) {
			byte[] data = Resources.definition(Resources.VARBITS, varbit);
			if (data == null || data[0] != 1)
				return -1;
			Buffer buf = new Buffer(data);
			buf.position = 1;
			bits = new int[] { buf.readUnsignedShort(65280), buf.readUnsignedByte(false), buf.readUnsignedByte(false) };
			varbits.put(varbit, bits);
		}
		int width = bits[2] - bits[1] + 1;
		int mask = width >= 32 ? -1 : (1 << width) - 1;
		return StringDecoder.settings[bits[0]] >>> bits[1] & mask;
	}
}
