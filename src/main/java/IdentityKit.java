/**
 * An identity kit: one body part of a player's look that the appearance designer can pick. The
 * statics hold the text joiner, the chat-text decoder and the queue of finished disk reads.
 */
final class IdentityKit {
	// Part number 0..6, plus 7 for the female kits; -1 for none.
	int bodyPart = -1;
	// A hidden kit is never chosen as a default or offered when stepping through kits.
	boolean hidden;

	// Decodes the compressed text of chat packets (MusicDevice.readCompressedText).
	static HuffmanCodec decoder;
	// Finished disk reads (DiskRequest nodes) that EntityUpdater hands out on the main thread.
	static NodeList requestQueue = new NodeList();
	static int currentTicks;
	// Suffix of item counts from 100000 up to 10 million (Widget count text).
	static EncodedString thousandSuffix = StringDecoder.buildEncodedText(-11538, "K");
	// Texts that ClientState.applyConfig copies between classes.
	static EncodedString titleText;
	static EncodedString captionText;

	int[] bodyModels;
	int[] headModels;
	int[] recolorFrom;
	int[] recolorTo;

	/**
	 * Reads a kit definition: opcode 1 the body part (byte), 2 body models and 5 head models
	 * (count byte, unsigned short ids), 3 hidden, 4 recolours (count byte, then from and to
	 * unsigned shorts); 0 ends it.
	 */
	final void decode(Buffer buf) {
		for (;;) {
			int opcode = buf.readUnsignedByte(false);
			if (opcode == 0)
				return;
			if (opcode == 1)
				bodyPart = buf.readUnsignedByte(false);
			else if (opcode == 2)
				bodyModels = buf.readIdList();
			else if (opcode == 5)
				headModels = buf.readIdList();
			else if (opcode == 3)
				hidden = true;
			else if (opcode == 4) {
				int[][] recolors = buf.readRecolors();
				recolorFrom = recolors[0];
				recolorTo = recolors[1];
			} else
				throw new RuntimeException("kit opcode " + opcode);
		}
	}

	// True once every model of ids is in the model archive (asking for the missing ones).
	private static boolean ready(int[] ids) {
		boolean ready = true;
		if (ids != null) {
			for (int i = 0; i < ids.length; i++)
				ready &= ErrorWrapper.modelArchive.hasEntry(ids[i], (byte) -10, 0);
		}
		return ready;
	}

	// The models of ids merged and recoloured; null when there are none or one is missing.
	private Model merge(int[] ids) {
		if (ids == null || ids.length == 0)
			return null;
		return Model.merge(ids, recolorFrom, recolorTo);
	}

	// True once every body model of this kit is in the model archive.
	final boolean bodyModelReady(boolean flag) {
		return ready(bodyModels);
	}

	// This kit's body models, merged and recoloured; null when the kit has none.
	final Model getBodyModel(boolean flag) {
		return merge(bodyModels);
	}

	// True once every head model of this kit is in the model archive.
	final boolean headModelReady(boolean flag) {
		return ready(headModels);
	}

	// This kit's head models, merged and recoloured; null when the kit has none.
	final Model getHeadModel(byte check) {
		return merge(headModels);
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
