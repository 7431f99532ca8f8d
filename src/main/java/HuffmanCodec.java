/**
 * The chat-text decoder (an instance, IdentityKit.decoder): a Huffman code over the 256 byte
 * values, built from the code length of each value; it also encodes the public chat ChatInput
 * sends. The statics hold shared text slots of the chat input prompts, the message-type table of
 * the chat history, a bitwise helper and the widget script hook.
 */
final class HuffmanCodec {
	// Decoding tree: node n has its 0 child at tree[2n] and its 1 child at tree[2n + 1]. A child
	// of 0 is missing, a negative child -(v + 1) is the leaf for byte value v. Node 0 is the root.
	private int[] tree;
	// The code of each byte value and its length in bits, for encode.
	private final int[] codes = new int[256];
	private final byte[] lengths;

	// The empty text, shared wherever a text must be present but blank.
	static EncodedString emptyString = StringDecoder.buildEncodedText(-11538, "");
	// Title of the open input prompt, and the text typed into it.
	static EncodedString promptTitle;
	static EncodedString promptInput;
	// Name of the player a report is about.
	static EncodedString reportedName;
	// Type of each of the 100 chat history lines (0 game, 1-2 public, 3 and 7 private, ...).
	static int[] chatTypes = new int[100];
	static Object cachedCodec;
	// Texts that ClientState.applyConfig copies between classes.
	static EncodedString titleText;
	static EncodedString captionText;
	static EncodedString promptText;
	static EncodedString hintText;


	static final int and(int value, int mask) {
		return value & mask;
	}

	/**
	 * Runs the widget's script number index (the list scripts[index] that decodeDefinition
	 * reads) and returns its value, which checkConditions compares with conditionValues[index]. A
	 * script is a list of opcodes, each followed by its arguments; the values of the opcodes add
	 * up, and opcode 0 (or the end of the list) returns the sum:
	 *   0 end
	 *   1 skill: current level of skill s (EntityUpdater.skillLevels, packet 34)
	 *   2 skill: base level of skill s, from the experience (WallObject.skillBaseLevels)
	 *   3 skill: experience in skill s (GroundItem.skillExperience)
	 *   4 group, child, item: the amount of item held in the item grid (group << 16) + child,
	 *     all its slots together (itemIds hold item + 1, itemQuantities the amounts)
	 *   5 id: config id (StringDecoder.settings)
	 *   6 run energy (Pathing.runEnergy, packet 18)
	 *   7 weight carried (Overlays.weight, packet 171)
	 * -1 when the widget has no such script, an opcode is unknown or an argument is out of range.
	 */
	static final int evaluateScript(int index, boolean flag, Widget widget) {
		if (widget.scripts == null || index >= widget.scripts.length)
			return -1;
		int[] script = widget.scripts[index];
		int value = 0;
		try {
			for (int pc = 0; pc < script.length;) {
				int opcode = script[pc++];
				if (opcode == 0)
					break;
				if (opcode == 1)
					value += EntityUpdater.skillLevels[script[pc++]];
				else if (opcode == 2)
					value += WallObject.skillBaseLevels[script[pc++]];
				else if (opcode == 3)
					value += GroundItem.skillExperience[script[pc++]];
				else if (opcode == 4) {
					Widget grid = WidgetRoot.getWidget((script[pc] << 16) + script[pc + 1], (byte) 0);
					int item = script[pc + 2] + 1;
					pc += 3;
					if (grid == null || grid.itemIds == null)
						return -1;
					for (int slot = 0; slot < grid.itemIds.length; slot++) {
						if (grid.itemIds[slot] == item)
							value += grid.itemQuantities[slot];
					}
				} else if (opcode == 5)
					value += StringDecoder.settings[script[pc++]];
				else if (opcode == 6)
					value += Pathing.runEnergy;
				else if (opcode == 7)
					value += Overlays.weight;
				else
					return -1;
			}
		} catch (ArrayIndexOutOfBoundsException outOfRange) {
			return -1;
		}
		return value;
	}

	/**
	 * Builds the code from lengths[v], the number of bits of byte value v (0 = not coded). Codes
	 * are canonical: shorter codes first, and within one length in order of value, so the same
	 * lengths always give the same code.
	 */
	HuffmanCodec(byte[] lengths) {
		int[] countPerLength = new int[33];
		for (int value = 0; value < lengths.length; value++) {
			countPerLength[lengths[value] & 255]++;
		}
		countPerLength[0] = 0;
		int[] nextCode = new int[33];
		int code = 0;
		for (int bits = 1; bits <= 32; bits++) {
			code = code + countPerLength[bits - 1] << 1;
			nextCode[bits] = code;
		}
		this.lengths = lengths;
		tree = new int[16];
		int nodeCount = 1;
		for (int value = 0; value < lengths.length; value++) {
			int bits = lengths[value] & 255;
			if (bits == 0 || bits > 32) {
				continue;
			}
			int valueCode = nextCode[bits]++;
			codes[value] = valueCode;
			int node = 0;
			for (int bit = bits - 1; bit >= 0; bit--) {
				// In range: node 0 fits the first 16 slots, and every later node is made room for
				// below when it is entered.
				int slot = node * 2 + (valueCode >>> bit & 1);
				if (bit == 0) {
					tree[slot] = -(value + 1);
				} else {
					if (tree[slot] <= 0) {
						tree[slot] = nodeCount++;
					}
					node = tree[slot];
					if (node * 2 + 1 >= tree.length) {
						int[] larger = new int[Math.max(tree.length * 2, node * 2 + 2)];
						System.arraycopy(tree, 0, larger, 0, tree.length);
						tree = larger;
					}
				}
			}
		}
	}

	/**
	 * Encodes count byte values of src from srcOffset on into bits of out from outOffset on (most
	 * significant bit first, the last byte padded with 0 bits), as decode reads them. Returns the
	 * number of out bytes written.
	 */
	final int encode(byte[] src, int srcOffset, int count, byte[] out, int outOffset) {
		int bitPosition = outOffset * 8;
		for (int index = srcOffset; index < srcOffset + count; index++) {
			int value = src[index] & 255;
			for (int bit = (lengths[value] & 255) - 1; bit >= 0; bit--, bitPosition++) {
				if ((bitPosition & 7) == 0)
					out[bitPosition >> 3] = 0;
				out[bitPosition >> 3] |= (codes[value] >>> bit & 1) << 7 - (bitPosition & 7);
			}
		}
		return (bitPosition + 7 >> 3) - outOffset;
	}

	/**
	 * Decodes count byte values from the bits of src, starting at byte srcOffset (most
	 * significant bit first), into out from outOffset on. Returns the number of src bytes used,
	 * counting a partly used last byte.
	 */
	final int decode(byte[] src, int count, int outOffset, byte[] out, int srcOffset, int check) {
		if (count == 0) {
			return 0;
		}
		int pos = srcOffset;
		int bit = 7;
		int node = 0;
		int end = outOffset + count;
		int written = outOffset;
		while (written < end) {
			int next = tree[node * 2 + (src[pos] >> bit & 1)];
			if (--bit < 0) {
				bit = 7;
				pos++;
			}
			if (next < 0) {
				out[written++] = (byte) (-next - 1);
				node = 0;
			} else if (next == 0) {
				throw new IllegalStateException("bad code");
			} else {
				node = next;
			}
		}
		// A last byte that was only partly read still counts.
		return (bit == 7 ? pos : pos + 1) - srcOffset;
	}
}
