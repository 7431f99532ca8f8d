/**
 * Turns a 64-bit name key (EncodedString.toLong) back into the name: base 37, digit 0 '_',
 * 1..26 'a'..'z', 27..36 '0'..'9'. The result is lower case with underscores for spaces;
 * EncodedString.toText makes the display form.
 */
final class NameCodec {
	// 37 to the 12th: a name has at most 12 characters.
	private static final long KEY_LIMIT = 6582952005840035281L;

	/** The name of key (empty for 0), or null when key is not a name key (negative, too long). */
	static final EncodedString decode(int check, long key) {
		if (key < 0L || key >= KEY_LIMIT) {
			return null;
		}
		byte[] reversed = new byte[12];
		int count = 0;
		while (key != 0L) {
			int digit = (int) (key % 37L);
			key /= 37L;
			int ch;
			if (digit == 0) {
				ch = 95;
			} else if (digit <= 26) {
				ch = 96 + digit;
			} else {
				ch = 21 + digit;
			}
			reversed[count++] = (byte) ch;
		}
		EncodedString name = new EncodedString();
		name.length = count;
		name.bytes = new byte[count];
		for (int index = 0; index < count; index++) {
			name.bytes[index] = reversed[count - 1 - index];
		}
		return name;
	}

	private NameCodec() {
	}
}
