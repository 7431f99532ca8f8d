/**
 * Assorted state: the kit count, the volume of the pending music transfer, and the number-to-text
 * conversion.
 */
final class ActionQueue {
	// Zeroed when the scene shifts to a new region (Mob.shiftScene).
	static int count;
	// Lets hidden containers through in AudioResampler.renderObjects.
	static boolean flagged;
	// Number of identity kits; Buffer.lookupKit takes ids 0..kitCount-1.
	static int kitCount;
	// Volume passed to the playback device with the pending music data.
	static int slot;
	// Texts that ClientState.applyConfig copies between classes.
	static EncodedString titleText;
	static EncodedString captionText;
	static EncodedString promptText;
	static EncodedString hintText;

	/**
	 * The value as text in the given radix (2..36), lower-case digits, with a leading '-' when
	 * negative and, when plusSign is set, a leading '+' when not negative.
	 */
	static final EncodedString lookupString(boolean plusSign, byte check, int radix, int value) {
		if (radix < 2 || radix > 36) {
			throw new IllegalArgumentException("Invalid radix:" + radix);
		}
		// Worked on the negative side so that Integer.MIN_VALUE needs no special case.
		int rest = value < 0 ? value : -value;
		byte[] digits = new byte[34];
		int pos = digits.length;
		do {
			int digit = -(rest % radix);
			rest /= radix;
			digits[--pos] = (byte) (digit < 10 ? '0' + digit : 'a' + digit - 10);
		} while (rest != 0);
		if (value < 0) {
			digits[--pos] = (byte) '-';
		} else if (plusSign) {
			digits[--pos] = (byte) '+';
		}
		EncodedString text = new EncodedString();
		text.length = digits.length - pos;
		text.bytes = new byte[text.length];
		System.arraycopy(digits, pos, text.bytes, 0, text.length);
		return text;
	}
}
