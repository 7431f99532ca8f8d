final class AnimationFrame {

	int count;
	int[] indices;
	int[] xOffsets;
	int[] valuesA;
	int[] valuesD;
	Skeleton owner;
	boolean hasFiveFlag;
	private static int[] sourceIndex;
	private static int[] firstFlags;
	private static int[] firstTable;
	private static int[] thirdFlags;

	static public void releaseBuffers() {
		sourceIndex = null;
		firstTable = null;
		firstFlags = null;
		thirdFlags = null;
	}

	AnimationFrame(byte[] definitionData, Skeleton owner) {

		this.count = -1;
		this.owner = null;
		this.hasFiveFlag = false;
		this.owner = owner;
		Buffer buffer1 = new Buffer(definitionData);
		Buffer buffer2 = new Buffer(definitionData);
		buffer1.position = 2;
		int count = buffer1.readUnsignedByte(false);
		int lastIndex = -1;
		int outIndex = 0;
		// Flag bytes start at offset 3, one per entry. buffer2 reads the values after them that
		// flag bits 1, 2 and 4 request.
		buffer2.position = buffer1.position + count;
		for (int i = 0; i < count; i++) {
			int flags = buffer1.readUnsignedByte(false);
			if (flags <= 0)
				continue;
			if (this.owner.types[i] != 0) {
				// Emits the nearest type-0 index after the last emitted one, with zero values. For
				// types [0,1] and flags [0,3] this gives entries 0 and 1.
				for (int j = i - 1; j > lastIndex; j--) {
					if (this.owner.types[j] != 0)
						continue;
					AnimationFrame.sourceIndex[outIndex] = j;
					AnimationFrame.firstTable[outIndex] = 0;
					AnimationFrame.firstFlags[outIndex] = 0;
					AnimationFrame.thirdFlags[outIndex] = 0;
					outIndex++;
					break;
				}

			}
			AnimationFrame.sourceIndex[outIndex] = i;
			int fill = 0;
			if (this.owner.types[i] == 3)
				fill = 128;
			if ((flags & 1) != 0) {
				AnimationFrame.firstTable[outIndex] = buffer2.readValue((byte) -116);
			} else {
				AnimationFrame.firstTable[outIndex] = fill;
			}
			if ((flags & 2) != 0) {
				AnimationFrame.firstFlags[outIndex] = buffer2.readValue((byte) 114);
			} else {
				AnimationFrame.firstFlags[outIndex] = fill;
			}
			if ((flags & 4) != 0) {
				AnimationFrame.thirdFlags[outIndex] = buffer2.readValue((byte) 113);
			} else {
				AnimationFrame.thirdFlags[outIndex] = fill;
			}
			lastIndex = i;
			outIndex++;
			if (this.owner.types[i] == 5)
				this.hasFiveFlag = true;

		}
		// All value bytes must be consumed exactly.
		if (buffer2.position != definitionData.length)
			throw new RuntimeException();
		this.count = outIndex;
		this.indices = new int[outIndex];
		this.xOffsets = new int[outIndex];
		this.valuesA = new int[outIndex];
		this.valuesD = new int[outIndex];
		for (int i = 0; i < outIndex; i++) {
			this.indices[i] = AnimationFrame.sourceIndex[i];
			this.xOffsets[i] = AnimationFrame.firstTable[i];
			this.valuesA[i] = AnimationFrame.firstFlags[i];
			this.valuesD[i] = AnimationFrame.thirdFlags[i];
		}

	}

	static {
		// These arrays are shared scratch space, so constructions must not overlap. After
		// releaseBuffers the constructor fails.
		sourceIndex = new int[500];
		firstTable = new int[500];
		firstFlags = new int[500];
		thirdFlags = new int[500];
	}
}
