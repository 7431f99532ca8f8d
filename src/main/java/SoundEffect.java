/**
 * Builds a sound effect from up to ten tone tracks decoded from an archive entry, each with a
 * delay and duration in milliseconds, plus a loop range in milliseconds. load fetches the bytes
 * and the private constructor decodes them. toSample mixes every present track into one 22050 Hz
 * signed byte buffer and converts the loop bounds to sample indices. trimLeadingSilence edits the
 * stored delays and loop in place, so it changes any later mix.
 */
final class SoundEffect {
    // Mixes all tracks into signed 8-bit samples at 22050 Hz, clipping to the byte range.
    private final byte[] mixToBytes() {
        int length = 0;
        for (int index = 0; index < 10; index++) {
            // The buffer covers the latest end time over all tracks; delay 100 and duration 500
            // give 600 ms, so 22050 * 600 / 1000 = 13230 bytes.
            if (tracks[index] != null && tracks[index].duration + tracks[index].delay > length) {
                length = tracks[index].duration + tracks[index].delay;
            }
        }
        if (length == 0) {
            return new byte[0];
        }
        byte[] mixed = new byte[22050 * length / 1000];
        for (int index = 0; index < 10; index++) {
            if (tracks[index] != null) {
                int count = tracks[index].duration * 22050 / 1000;
                int offset = tracks[index].delay * 22050 / 1000;
                int[] trackSamples = tracks[index].synthesize(count, tracks[index].duration);
                for (int s = 0; s < count; s++) {
                    int value = mixed[s + offset] + (trackSamples[s] >> 8);
                    // True only when value lies outside -128..127; value >> 31 ^ 0x7f then gives
                    // 127 for overflow upward and -128 for overflow downward.
                    if ((value + 128 & ~0xff) != 0) {
                        value = value >> 31 ^ 0x7f;
                    }
                    mixed[s + offset] = (byte) value;
                }
            }
        }
        return mixed;
    }

    // Shifts all delays and the loop back by the common leading silence, in 20 ms steps.
    final int trimLeadingSilence() {
        int shift = 9999999;
        for (int index = 0; index < 10; index++) {
            // Delays count in whole 20 ms steps: delays 45 and 130 give 2 and 6, so shift is 2,
            // the delays become 5 and 90, and 2 is returned.
            if (tracks[index] != null && tracks[index].delay / 20 < shift) {
                shift = tracks[index].delay / 20;
            }
        }
        if (loopStart < loopEnd && loopStart / 20 < shift) {
            shift = loopStart / 20;
        }
        if (shift != 9999999 && shift != 0) {
            for (int index = 0; index < 10; index++) {
                if (tracks[index] != null) {
                    tracks[index].delay -= shift * 20;
                }
            }
            if (loopStart < loopEnd) {
                loopStart -= shift * 20;
                loopEnd -= shift * 20;
            }
            return shift;
        }
        return 0;
    }

    final SoundSample toSample() {
        byte[] samples = mixToBytes();
        return new SoundSample(22050, samples, 22050 * loopStart / 1000, 22050 * loopEnd / 1000);
    }

    private ToneTrack[] tracks = new ToneTrack[10];
    private int loopStart;
    private int loopEnd;

    private SoundEffect(Buffer buf) {
        for (int i = 0; i < 10; i++) {
            // A zero byte marks an empty slot and is consumed; otherwise the byte is stepped back
            // so ToneTrack.decode reads it again.
            if (buf.readUnsignedByte(false) != 0) {
                buf.position--;
                tracks[i] = new ToneTrack();
                tracks[i].decode(buf);
            }
        }
        loopStart = buf.readUnsignedShort(65280);
        loopEnd = buf.readUnsignedShort(65280);
    }

    private SoundEffect() {}

    static final SoundEffect load(Archive archive, int soundId, int file) {
        byte[] data = archive.fetchEntry(file, 123, soundId);
        if (data == null) {
            return null;
        }
        return new SoundEffect(new Buffer(data));
    }
}
