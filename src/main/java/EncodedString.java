/**
 * The program's text type: a byte string, one byte per character (Latin-1 code points). Texts
 * built from literals come from StringDecoder.buildEncodedText, which fills bytes and length and
 * then calls prepare and finish. Texts used as builders (word wrap, key input) grow in place
 * through append, appendChar and insert.
 */
final class EncodedString {
	/** The characters. Only the first length bytes are in use; the array may be longer. */
	byte[] bytes;
	/** Number of characters in use. */
	int length;

	// Key-event ring that the keyboard listener writes and Widget drains; a negative entry is a
	// release (~key), any other a press.
	static int[] keyQueue = new int[128];
	// Opcode of the latest packet read (CollisionMap moves the one before into CacheBuffer.previousPacketId).
	static int lastPacketId = -1;
	// Y of the last mouse press (PathFinder's side-tab test).
	static int mouseY;
	// Map file of each region in the scene, by region slot.
	static byte[][] mapFileData;
	static CacheBuffer sharedBuffer;
	static Archive archive;
	static EncodedString cachedText;
	// Texts that ClientState.applyConfig copies between classes.
	static EncodedString width;
	static EncodedString titleText;
	static EncodedString captionText;
	static EncodedString promptText;

	EncodedString() {
	}

	/** An empty text with room for capacity characters before it has to grow. */
	EncodedString(int capacity) {
		bytes = new byte[capacity];
	}

	/** Number of characters. */
	final int getLength(int check) {
		return length;
	}

	/** Character at index, 0..255. */
	final int charAt(int index, boolean flag) {
		return bytes[index] & 255;
	}

	/** Drops the unused tail of the byte array, so bytes.length equals length. */
	final void prepare(byte check) {
		if (bytes == null) {
			bytes = new byte[0];
		}
		if (bytes.length != length) {
			byte[] exact = new byte[length];
			System.arraycopy(bytes, 0, exact, 0, length);
			bytes = exact;
		}
	}

	/** Ends building a text (after prepare); returns the finished text itself. */
	final EncodedString finish(int check) {
		return this;
	}

	/** A copy of exactly length bytes, independent of this text. */
	final EncodedString copy(boolean flag) {
		EncodedString result = new EncodedString();
		result.length = length;
		result.bytes = new byte[length];
		if (length > 0) {
			System.arraycopy(bytes, 0, result.bytes, 0, length);
		}
		return result;
	}

	/** Characters from (inclusive) to to (exclusive), as a new text. */
	final EncodedString substring(int check, int from, int to) {
		if (from < 0 || to > length || from > to) {
			throw new StringIndexOutOfBoundsException("substring " + from + ".." + to + " of " + length);
		}
		EncodedString result = new EncodedString();
		result.length = to - from;
		result.bytes = new byte[result.length];
		System.arraycopy(bytes, from, result.bytes, 0, result.length);
		return result;
	}

	/** Characters from from to the end, as a new text. */
	final EncodedString substring(byte check, int from) {
		return substring(0, from, length);
	}

	final boolean startsWith(byte check, EncodedString prefix) {
		if (prefix.length > length) {
			return false;
		}
		for (int index = 0; index < prefix.length; index++) {
			if (bytes[index] != prefix.bytes[index]) {
				return false;
			}
		}
		return true;
	}

	final boolean endsWith(int check, EncodedString suffix) {
		int start = length - suffix.length;
		if (start < 0) {
			return false;
		}
		for (int index = 0; index < suffix.length; index++) {
			if (bytes[start + index] != suffix.bytes[index]) {
				return false;
			}
		}
		return true;
	}

	/** First index at which part occurs, or -1. An empty part is found at 0. */
	final int indexOf(EncodedString part, int check) {
		int last = length - part.length;
		outer: for (int start = 0; start <= last; start++) {
			for (int index = 0; index < part.length; index++) {
				if (bytes[start + index] != part.bytes[index]) {
					continue outer;
				}
			}
			return start;
		}
		return -1;
	}

	/** Exact equality of the characters. */
	final boolean matches(EncodedString other, int check) {
		if (other == null || other.length != length) {
			return false;
		}
		for (int index = 0; index < length; index++) {
			if (bytes[index] != other.bytes[index]) {
				return false;
			}
		}
		return true;
	}

	/** Equality ignoring the case of letters. */
	final boolean matches(EncodedString other, boolean flag) {
		if (other == null || other.length != length) {
			return false;
		}
		for (int index = 0; index < length; index++) {
			if (lower(bytes[index] & 255) != lower(other.bytes[index] & 255)) {
				return false;
			}
		}
		return true;
	}

	/** Upper-case letters (A-Z and Latin-1 À-Þ except ×) become lower case. */
	private static int lower(int ch) {
		if ((ch >= 65 && ch <= 90) || (ch >= 192 && ch <= 222 && ch != 215)) {
			return ch + 32;
		}
		return ch;
	}

	/** Lower-case letters (a-z and Latin-1 à-þ except ÷) become upper case. */
	private static int upper(int ch) {
		if ((ch >= 97 && ch <= 122) || (ch >= 224 && ch <= 254 && ch != 247)) {
			return ch - 32;
		}
		return ch;
	}

	/**
	 * The canonical form used for archive names: lower case, with leading and trailing spaces
	 * removed.
	 */
	final EncodedString normalize(int check) {
		int start = 0;
		int end = length;
		while (start < end && bytes[start] == 32) {
			start++;
		}
		while (end > start && bytes[end - 1] == 32) {
			end--;
		}
		EncodedString result = substring(0, start, end);
		for (int index = 0; index < result.length; index++) {
			result.bytes[index] = (byte) lower(result.bytes[index] & 255);
		}
		return result;
	}

	/** Name hash for archive lookups: h = 31 * h + c over the characters. */
	final int hash(byte check) {
		int hash = 0;
		for (int index = 0; index < length; index++) {
			hash = (hash << 5) - hash + (bytes[index] & 255);
		}
		return hash;
	}

	/**
	 * The 64-bit name key: the first 12 characters in base 37, letters 1..26 (either case),
	 * digits 27..36 and everything else 0. Trailing zero digits are dropped, so "abc" and "abc "
	 * give the same key. NameCodec.decode turns a key back into a name.
	 */
	final long toLong(byte check) {
		long key = 0L;
		for (int index = 0; index < length && index < 12; index++) {
			int ch = bytes[index] & 255;
			key *= 37L;
			if (ch >= 65 && ch <= 90) {
				key += ch - 64;
			} else if (ch >= 97 && ch <= 122) {
				key += ch - 96;
			} else if (ch >= 48 && ch <= 57) {
				key += ch - 21;
			}
		}
		while (key != 0L && key % 37L == 0L) {
			key /= 37L;
		}
		return key;
	}

	/**
	 * The name for showing: underscores become spaces, and the first letter of each word is upper
	 * case while the rest are lower case ("king_bob" gives "King Bob").
	 */
	final EncodedString toText(int check) {
		EncodedString result = copy(false);
		boolean wordStart = true;
		for (int index = 0; index < result.length; index++) {
			int ch = result.bytes[index] & 255;
			if (ch == 95) {
				ch = 32;
			}
			if (ch == 32) {
				wordStart = true;
			} else if (wordStart) {
				ch = upper(ch);
				wordStart = false;
			} else {
				ch = lower(ch);
			}
			result.bytes[index] = (byte) ch;
		}
		return result;
	}

	/**
	 * The chat message for showing: lower case, except the first letter of the text and the first
	 * letter after each '.', '!' or '?' ("hi. how are you?" gives "Hi. How are you?").
	 */
	final EncodedString toSentence(int check) {
		EncodedString result = copy(false);
		boolean sentenceStart = true;
		for (int index = 0; index < result.length; index++) {
			int ch = result.bytes[index] & 255;
			if (ch == 46 || ch == 33 || ch == 63) {
				sentenceStart = true;
			} else if (sentenceStart && ch != 32) {
				ch = upper(ch);
				sentenceStart = false;
			} else {
				ch = lower(ch);
			}
			result.bytes[index] = (byte) ch;
		}
		return result;
	}

	/** A text of the same length made of '*', for drawing passwords. */
	final EncodedString masked(boolean flag) {
		EncodedString result = new EncodedString();
		result.length = length;
		result.bytes = new byte[length];
		for (int index = 0; index < length; index++) {
			result.bytes[index] = 42;
		}
		return result;
	}

	/** Makes room for at least capacity characters, keeping the ones in use. */
	private final void ensureCapacity(int capacity) {
		if (bytes == null) {
			bytes = new byte[capacity < 16 ? 16 : capacity];
			return;
		}
		if (bytes.length >= capacity) {
			return;
		}
		int grown = bytes.length * 2 + 2;
		if (grown < capacity) {
			grown = capacity;
		}
		byte[] larger = new byte[grown];
		System.arraycopy(bytes, 0, larger, 0, length);
		bytes = larger;
	}

	/** Adds other at the end of this text, in place; returns this text. */
	final EncodedString append(EncodedString other, byte check) {
		ensureCapacity(length + other.length);
		System.arraycopy(other.bytes, 0, bytes, length, other.length);
		length += other.length;
		return this;
	}

	/** Adds one character at the end of this text, in place; returns this text. */
	final EncodedString appendChar(int check, int ch) {
		ensureCapacity(length + 1);
		bytes[length++] = (byte) ch;
		return this;
	}

	/**
	 * Writes part over this text from pos on, in place: the characters there are replaced, not
	 * moved. The text grows only when part runs past its end. BitmapFont's word wrap relies on
	 * this to put the carried colour tag over the five characters that the earlier line already
	 * took.
	 */
	final EncodedString insert(EncodedString part, int check, int pos) {
		if (pos < 0 || pos > length) {
			throw new StringIndexOutOfBoundsException("insert at " + pos + " of " + length);
		}
		int end = pos + part.length;
		ensureCapacity(end);
		System.arraycopy(part.bytes, 0, bytes, pos, part.length);
		if (end > length) {
			length = end;
		}
		return this;
	}

	/** The song file (group, file) from the music archive, or null while it is not there. */
	static final byte[] fetchSong(int file, ArchiveCache archive, int group, int check, int op) {
		if (archive == null) {
			return null;
		}
		return archive.fetchEntry(file, 114, group);
	}

	/**
	 * Hands the song bytes to the music player and starts it at once at volume, looping if loop is
	 * set, ending any fade or wait (SceneState.updateMusic); null stops the music.
	 */
	static final void playSong(int check, boolean loop, byte[] data, int volume) {
		GameFrame.songVolume = -1;
		FlushState.remaining = 0;
		Player.pendingData = null;
		if (data == null) {
			SceneHelper.musicDevice.stopSong((byte) -96);
			return;
		}
		SceneHelper.musicDevice.setSongVolume(volume, 0);
		SceneHelper.musicDevice.startSong(data, loop, -15910, volume);
		GameFrame.songVolume = volume;
	}
}
