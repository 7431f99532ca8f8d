/**
 * Steps through a standard MIDI file held in a byte array one event at a time, keeping a read
 * position, an accumulated tick time and a running status for each track. load finds the track
 * chunks, and reset rewinds every track and reads its first delta time. All tracks share one
 * Buffer, so a track must be selected with restoreTrack before nextEventValue or advanceTrack
 * reads from it, and saveTrackPosition must store the reader position back afterwards. Tempo
 * changes are folded into baseTime so that timeFor keeps mapping ticks to a continuous time line.
 */
final class MidiSequence {
    /**
     * A negative value in trackPositions marks a finished track, so that track is skipped here and in
     * allTracksEnded. When no track is active, the result is -1.
     */
    final int findEarliestIndex() {
        int count = this.trackPositions.length;
        int best = -1;
        int bestTime = Integer.MAX_VALUE;
        for (int index = 0; index < count; index++) {
            if (this.trackPositions[index] >= 0 && this.eventTimes[index] < bestTime) {
                best = index;
                bestTime = this.eventTimes[index];
            }
        }
        return best;
    }

    /**
     * The time of the given tick is baseTime plus tick ticks at the current tempo.
     */
    final long timeFor(int tick) {
        return this.baseTime + tick * ((long) this.tempo);
    }

    /**
     * Returns readEvent's code: 0 for a skipped system-exclusive block, 1 for end of track, 2 for
     * a tempo change, 3 for any other meta event, and otherwise the status byte with its data
     * bytes packed above it.
     */
    final int nextEventValue(int track) {
        return readEvent(track);
    }

    /**
     * The single reader shared by every track; its data stays null until load, which is what
     * hasData checks.
     */
    private Buffer reader = new Buffer((byte[]) null);
    private long baseTime;
    private int[] trackPositions;
    private int[] startOffsets;
    /**
     * Ticks accumulated since reset for each track, which is the time of that track's next event.
     */
    int[] eventTimes;
    /**
     * Running status for each track, reused when an event starts with a data byte instead of a
     * status byte.
     */
    private int[] lastStatus;
    /**
     * Number of data bytes for each status, indexed by status minus 128; static and shared by all
     * instances.
     */
    private static byte[] statusTable;
    /**
     * Current tempo, started at 500000 by load and replaced by each tempo meta event.
     */
    private int tempo;
    int ticksPerBeat;

    final int size() {
        return this.trackPositions.length;
    }

    /**
     * Reads a variable-length delta at the reader's current position, so the reader must already
     * point into this track.
     */
    final void advanceTrack(int index) {
        int delta = this.reader.readVarInt(68);
        this.eventTimes[index] += delta;
    }

    /**
     * After this, hasData returns false and load must run again before the sequence is read.
     */
    final void release() {
        this.reader.data = null;
        this.startOffsets = null;
        this.trackPositions = null;
        this.eventTimes = null;
        this.lastStatus = null;
    }

    final void load(byte[] data) {
        this.reader.data = data;
        // Position 10 is past the 4-byte chunk tag, the 4-byte length and the format short. The
        // next short gives the number of tracks, and the one after it is stored in ticksPerBeat. The
        // tempo starts at the standard MIDI default until a tempo event arrives.
        this.reader.position = 10;
        int tracks = this.reader.readUnsignedShort(65280);
        this.ticksPerBeat = this.reader.readUnsignedShort(65280);
        this.tempo = 500000;
        this.startOffsets = new int[tracks];
        int t = 0;
        while (t < tracks) {
            int tag = this.reader.readInt(-4750);
            int len = this.reader.readInt(-4750);
            // "MTrk" chunk
            if (tag == 1297379947) {
                this.startOffsets[t] = this.reader.position;
                t++;
            }
            // Every chunk is skipped by its declared length, so chunks with other tags are passed
            // over without being counted as tracks.
            this.reader.position += len;
        }
        // trackPositions holds each track's current read position, and starts at that track's first
        // byte.
        this.trackPositions = this.startOffsets.clone();
        this.eventTimes = new int[tracks];
        this.lastStatus = new int[tracks];
    }

    final boolean hasData() {
        if (this.reader.data == null) {
            return false;
        }
        return true;
    }

    /**
     * True only while the position is negative, which resetReader sets.
     */
    final boolean atEnd() {
        if (this.reader.position >= 0) {
            return false;
        }
        return true;
    }

    /**
     * Each track is rewound to its first byte and its first delta is read, so eventTimes holds the
     * tick of each track's first event. The shared reader is left at the end of the last track.
     */
    final void reset(long time) {
        this.baseTime = time;
        int count = this.trackPositions.length;
        for (int index = 0; index < count; index++) {
            this.eventTimes[index] = 0;
            this.lastStatus[index] = 0;
            this.reader.position = this.startOffsets[index];
            advanceTrack(index);
            this.trackPositions[index] = this.reader.position;
        }
    }

    final void saveTrackPosition(int index) {
        this.trackPositions[index] = this.reader.position;
    }

    private final int readEvent(int track) {
        byte b = this.reader.data[this.reader.position];
        int status;
        // A byte with its top bit set is a new status and is consumed; otherwise the byte is data
        // and the track's last status applies. For example, after 0x90 0x3C 0x40, a following 0x3E
        // 0x40 is read as another 0x90 event.
        if (b < 0) {
            status = b & 0xff;
            this.lastStatus[track] = status;
            this.reader.position++;
        } else {
            status = this.lastStatus[track];
        }
        // Statuses 240 and 247 carry a variable-length block that is skipped unless the escape
        // case below applies.
        if (status != 240 && status != 247) {
            return readEventWithStatus(track, status);
        }
        int length = this.reader.readVarInt(63);
        // A 247 block whose first byte is a system status is treated as that status and becomes
        // the running status.
        if (status == 247 && length > 0) {
            int next = this.reader.data[this.reader.position] & 0xff;
            if ((next >= 241 && next <= 243) || next == 246 || next == 248 || (next >= 250 && next <= 252)
                    || next == 254) {
                this.reader.position++;
                this.lastStatus[track] = next;
                return readEventWithStatus(track, next);
            }
        }
        this.reader.position += length;
        return 0;
    }

    private final int readEventWithStatus(int track, int status) {
        // Meta events: a type byte, a variable-length length, then the payload.
        if (status == 255) {
            int metaType = this.reader.readUnsignedByte(false);
            int length = this.reader.readVarInt(88);
            if (metaType == 47) {
                this.reader.position += length;
                return 1;
            }
            if (metaType == 81) {
                // The tempo payload is three bytes, and any extra length is skipped below.
                int newTempo = this.reader.readMedium(true);
                length -= 3;
                int eventTime = this.eventTimes[track];
                // This keeps timeFor continuous at the change point. With eventTime 100, tempo
                // 500000 and newTempo 400000, baseTime grows by 100 × 100000 = 10,000,000, so
                // timeFor(100) gives the same value under either tempo.
                this.baseTime += (long) eventTime * (this.tempo - newTempo);
                this.tempo = newTempo;
                this.reader.position += length;
                return 2;
            }
            this.reader.position += length;
            return 3;
        }
        // The status is in the low byte, the first data byte in bits 8 to 15 and the second in
        // bits 16 to 23. For example, 0x90 0x3C 0x40 returns 0x403C90.
        byte dataBytes = statusTable[status - 128];
        int result = status;
        if (dataBytes >= 1) {
            result |= this.reader.readUnsignedByte(false) << 8;
        }
        if (dataBytes >= 2) {
            result |= this.reader.readUnsignedByte(false) << 16;
        }
        return result;
    }

    final boolean allTracksEnded() {
        int count = this.trackPositions.length;
        for (int index = 0; index < count; index++) {
            if (this.trackPositions[index] >= 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Marks the reader as finished, so atEnd returns true.
     */
    final void resetReader() {
        this.reader.position = -1;
    }

    final void restoreTrack(int index) {
        this.reader.position = this.trackPositions[index];
    }

    static {
        // Statuses 128 to 191 and 224 to 239 take two data bytes and 192 to 223 take one; 241 and
        // 243 take one and 242 takes two.
        byte[] table = new byte[128];
        table[0] = 2;
        table[1] = 2;
        table[2] = 2;
        table[3] = 2;
        table[4] = 2;
        table[5] = 2;
        table[6] = 2;
        table[7] = 2;
        table[8] = 2;
        table[9] = 2;
        table[10] = 2;
        table[11] = 2;
        table[12] = 2;
        table[13] = 2;
        table[14] = 2;
        table[15] = 2;
        table[16] = 2;
        table[17] = 2;
        table[18] = 2;
        table[19] = 2;
        table[20] = 2;
        table[21] = 2;
        table[22] = 2;
        table[23] = 2;
        table[24] = 2;
        table[25] = 2;
        table[26] = 2;
        table[27] = 2;
        table[28] = 2;
        table[29] = 2;
        table[30] = 2;
        table[31] = 2;
        table[32] = 2;
        table[33] = 2;
        table[34] = 2;
        table[35] = 2;
        table[36] = 2;
        table[37] = 2;
        table[38] = 2;
        table[39] = 2;
        table[40] = 2;
        table[41] = 2;
        table[42] = 2;
        table[43] = 2;
        table[44] = 2;
        table[45] = 2;
        table[46] = 2;
        table[47] = 2;
        table[48] = 2;
        table[49] = 2;
        table[50] = 2;
        table[51] = 2;
        table[52] = 2;
        table[53] = 2;
        table[54] = 2;
        table[55] = 2;
        table[56] = 2;
        table[57] = 2;
        table[58] = 2;
        table[59] = 2;
        table[60] = 2;
        table[61] = 2;
        table[62] = 2;
        table[63] = 2;
        table[64] = 1;
        table[65] = 1;
        table[66] = 1;
        table[67] = 1;
        table[68] = 1;
        table[69] = 1;
        table[70] = 1;
        table[71] = 1;
        table[72] = 1;
        table[73] = 1;
        table[74] = 1;
        table[75] = 1;
        table[76] = 1;
        table[77] = 1;
        table[78] = 1;
        table[79] = 1;
        table[80] = 1;
        table[81] = 1;
        table[82] = 1;
        table[83] = 1;
        table[84] = 1;
        table[85] = 1;
        table[86] = 1;
        table[87] = 1;
        table[88] = 1;
        table[89] = 1;
        table[90] = 1;
        table[91] = 1;
        table[92] = 1;
        table[93] = 1;
        table[94] = 1;
        table[95] = 1;
        table[96] = 2;
        table[97] = 2;
        table[98] = 2;
        table[99] = 2;
        table[100] = 2;
        table[101] = 2;
        table[102] = 2;
        table[103] = 2;
        table[104] = 2;
        table[105] = 2;
        table[106] = 2;
        table[107] = 2;
        table[108] = 2;
        table[109] = 2;
        table[110] = 2;
        table[111] = 2;
        table[113] = 1;
        table[114] = 2;
        table[115] = 1;
        statusTable = table;
    }

    public MidiSequence() {
    }


    /**
     * After this, any non-meta event read by any instance has no table to look up.
     */
    public static void clearTable() {
        statusTable = null;
    }
}
