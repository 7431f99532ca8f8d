/**
 * Decodes one animation frame from a definition byte array, using the owner Skeleton's per-entry
 * types, into parallel arrays of entry indices and x, y and z values. Each entry has one flag
 * byte, and its bits say which of the three values follow as signed smarts. Entries are first
 * gathered in static scratch arrays shared by all instances, then copied into arrays sized to the
 * number kept. After releaseBuffers nulls those arrays, any constructor call that meets a positive
 * flag throws NullPointerException.
 */
final class AnimationFrame {

	int count;
	int[] indices;
	int[] xValues;
	int[] yValues;
	int[] zValues;
	Skeleton owner;
	boolean hasAlphaTransform;
	private static int[] scratchIndices;
	private static int[] scratchY;
	private static int[] scratchX;
	private static int[] scratchZ;

	static public void releaseBuffers() {
		scratchIndices = null;
		scratchX = null;
		scratchY = null;
		scratchZ = null;
	}

	AnimationFrame(byte[] definitionData, Skeleton owner) {

		// count stays -1 until decoding succeeds, because an exception thrown below leaves it
		// unset.
		this.count = -1;
		this.owner = null;
		this.hasAlphaTransform = false;
		this.owner = owner;
		Buffer flagBuffer = new Buffer(definitionData);
		Buffer valueBuffer = new Buffer(definitionData);
		flagBuffer.position = 2;
		// Bytes 0 and 1 are skipped, and byte 2 gives the number of entries that have a flag byte.
		int count = flagBuffer.readUnsignedByte(false);
		int lastIndex = -1;
		int outIndex = 0;
		// Flag bytes start at offset 3, one per entry. valueBuffer reads the values after them that
		// flag bits 1, 2 and 4 request.
		valueBuffer.position = flagBuffer.position + count;
		for (int i = 0; i < count; i++) {
			int flags = flagBuffer.readUnsignedByte(false);
			// The unsigned read makes this true only for zero, so entries with no flags are
			// dropped.
			if (flags <= 0)
				continue;
			if (this.owner.types[i] != 0) {
				// Walks back from i-1 to just after the last kept entry and inserts only the
				// nearest type-0 entry, with zero values. For example, with lastIndex 1, i 5 of
				// type 2, types[4] 2 and types[3] 0, entry 3 is inserted before 5.
				for (int j = i - 1; j > lastIndex; j--) {
					if (this.owner.types[j] != 0)
						continue;
					AnimationFrame.scratchIndices[outIndex] = j;
					AnimationFrame.scratchX[outIndex] = 0;
					AnimationFrame.scratchY[outIndex] = 0;
					AnimationFrame.scratchZ[outIndex] = 0;
					outIndex++;
					break;
				}

			}
			AnimationFrame.scratchIndices[outIndex] = i;
			int fill = 0;
			// Type-3 entries use 128 for any axis with no value, and every other type uses 0.
			if (this.owner.types[i] == 3)
				fill = 128;
			if ((flags & 1) != 0) {
				AnimationFrame.scratchX[outIndex] = valueBuffer.readSignedSmart((byte) -116);
			} else {
				AnimationFrame.scratchX[outIndex] = fill;
			}
			if ((flags & 2) != 0) {
				AnimationFrame.scratchY[outIndex] = valueBuffer.readSignedSmart((byte) 114);
			} else {
				AnimationFrame.scratchY[outIndex] = fill;
			}
			if ((flags & 4) != 0) {
				AnimationFrame.scratchZ[outIndex] = valueBuffer.readSignedSmart((byte) 113);
			} else {
				AnimationFrame.scratchZ[outIndex] = fill;
			}
			lastIndex = i;
			outIndex++;
			if (this.owner.types[i] == 5)
				this.hasAlphaTransform = true;

		}
		// The value bytes must end exactly at the end of the array. Trailing or missing bytes
		// throw here, and no fields are assigned.
		if (valueBuffer.position != definitionData.length)
			throw new RuntimeException();
		this.count = outIndex;
		this.indices = new int[outIndex];
		this.xValues = new int[outIndex];
		this.yValues = new int[outIndex];
		this.zValues = new int[outIndex];
		// The data is copied out because the next frame overwrites the scratch arrays.
		for (int i = 0; i < outIndex; i++) {
			this.indices[i] = AnimationFrame.scratchIndices[i];
			this.xValues[i] = AnimationFrame.scratchX[i];
			this.yValues[i] = AnimationFrame.scratchY[i];
			this.zValues[i] = AnimationFrame.scratchZ[i];
		}

	}

	static {
		// A frame, inserted type-0 entries included, must keep fewer than 500 entries, or the
		// scratch writes go out of bounds.
		scratchIndices = new int[500];
		scratchX = new int[500];
		scratchY = new int[500];
		scratchZ = new int[500];
	}
}
