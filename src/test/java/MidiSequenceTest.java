import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class MidiSequenceTest {

	private static void chunk(ByteArrayOutputStream out, String tag, int... body) {
		out.writeBytes(tag.getBytes(java.nio.charset.StandardCharsets.US_ASCII));
		int n = body.length;
		out.writeBytes(new byte[] {(byte) (n >>> 24), (byte) (n >>> 16), (byte) (n >>> 8), (byte) n});
		for (int b : body) out.write(b);
	}

	@Test
	void playsTwoTracksInTimeOrderAcrossATempoChange() {
		ByteArrayOutputStream song = new ByteArrayOutputStream();
		chunk(song, "MThd", 0, 1, 0, 2, 0, 96); // format 1, 2 tracks, 96 ticks per beat
		chunk(song, "XFIH", 1, 2, 3); // not a track: skipped
		// Track 0: at tick 100 the tempo becomes 400000; end of track.
		chunk(song, "MTrk", 100, 0xFF, 0x51, 3, 0x06, 0x1A, 0x80, 0, 0xFF, 0x2F, 0);
		// Track 1: sysex at 10, note on at 10, running-status note off at 15, program change at
		// 215 (delta 200 as two bytes), end of track.
		chunk(song, "MTrk", 10, 0xF0, 2, 0x7E, 0xF7, 0, 0x91, 60, 100, 5, 60, 0,
				0x81, 0x48, 0xC0, 5, 0, 0xFF, 0x2F, 0);

		MidiSequence seq = new MidiSequence();
		seq.load(song.toByteArray());
		assertEquals(2, seq.size());
		assertEquals(96, seq.ticksPerBeat); // holds the time division
		seq.reset(1000L);

		// The player's loop: earliest track, read its event, then its next delta or its end.
		List<String> played = new ArrayList<>();
		while (!seq.allTracksEnded()) {
			int track = seq.findEarliestIndex();
			seq.restoreTrack(track);
			int tick = seq.eventTimes[track];
			int event = seq.nextEventValue(track);
			played.add(track + "@" + tick + "=" + Integer.toHexString(event) + "@" + seq.timeFor(tick));
			if (event == 1) {
				seq.resetReader();
			} else {
				seq.advanceTrack(track);
			}
			seq.saveTrackPosition(track);
		}
		assertEquals(List.of(
				"1@10=0@5001000",
				"1@10=643c91@5001000",
				"1@15=3c91@7501000",
				"0@100=2@50001000", // time stays continuous over the tempo change
				"0@100=1@50001000",
				"1@215=5c0@96001000",
				"1@215=1@96001000"), played);
		assertTrue(seq.atEnd());
		assertEquals(-1, seq.findEarliestIndex());
	}
}
