/**
 * An identity kit: one body part of a player's look that the appearance designer can pick. The
 * statics hold the text joiner, the chat-text decoder and the queue of finished disk reads.
 */
final class ActionTypes {
	// Part number 0..6, plus 7 for the female kits; -1 for none.
	int bodyPart = -1;
	// A hidden kit is never chosen as a default or offered when stepping through kits.
	boolean hidden;

	// Decodes the compressed text of chat packets (AbstractHandler.readBytes).
	static HuffmanCodec decoder;
	// Finished disk reads (MapBaseY nodes) that EntityUpdater hands out on the main thread.
	static TileStack requestQueue = new TileStack();
	static int currentTicks;
	// Suffix of item counts from 100000 up to 10 million (Widget count text).
	static EncodedString thousandSuffix = StringDecoder.buildEncodedText(-11538, "K");
	// Texts that ClientState.applyConfig copies between classes.
	static EncodedString titleText;
	static EncodedString captionText;

	// Later: true once every body model of this kit is in the model archive.
	final boolean bodyModelReady(boolean flag) {
		return true;
	}

	// Later: load this kit's body models, merge them and apply its colour changes; null when the
	// kit has none.
	final Model getBodyModel(boolean flag) {
		return null;
	}

	// Later: true once every head model of this kit is in the model archive.
	final boolean headModelReady(boolean flag) {
		return true;
	}

	// Later: load this kit's head models, merge them and apply its colour changes; null when the
	// kit has none.
	final Model getHeadModel(byte check) {
		return null;
	}

	/**
	 * Joins count texts of parts, from index start on, into one new text. A null part adds
	 * nothing.
	 */
	static final EncodedString join(int check, int count, int start, EncodedString[] parts) {
		int total = 0;
		for (int i = start; i < start + count; i++) {
			if (parts[i] != null) {
				total += parts[i].length;
			}
		}
		EncodedString text = new EncodedString();
		text.length = total;
		text.bytes = new byte[total];
		int pos = 0;
		for (int i = start; i < start + count; i++) {
			EncodedString part = parts[i];
			if (part != null) {
				System.arraycopy(part.bytes, 0, text.bytes, pos, part.length);
				pos += part.length;
			}
		}
		return text;
	}
}
