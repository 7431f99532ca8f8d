import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.List;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.Receiver;
import javax.sound.midi.ShortMessage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Music as the cycle plays it: requested, read with MidiSequence, faded and stopped. */
class MusicPlayerTest {

	// Format 0, one track, 96 ticks a beat (half a second, 11025 samples): program 5 and
	// channel volume 127 on channel 0, note 60 at once and off a beat later, then the end.
	private static final byte[] SONG = {'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 0, 0, 1, 0, 96,
			'M', 'T', 'r', 'k', 0, 0, 0, 18, 0, (byte) 0xc0, 5, 0, (byte) 0xb0, 7, 127, 0, (byte) 0x90, 60, 100,
			96, (byte) 0x80, 60, 0, 0, (byte) 0xff, 0x2f, 0};

	private final List<String> sent = new ArrayList<>();

	@BeforeEach
	void openThePlayer() throws Exception {
		// What reaches channel 0 (all 16 channels get the same controllers), and the close.
		SceneHelper.musicDevice = new MusicPlayer(new Receiver() {
			public void send(MidiMessage message, long time) {
				ShortMessage m = (ShortMessage) message;
				if (m.getChannel() == 0)
					sent.add(Integer.toHexString(m.getCommand()) + " " + m.getData1() + " " + m.getData2());
			}

			public void close() {
				sent.add("close");
			}
		});
		AudioOutput.mixer = new SoundMixer();
		Session.musicArchive = TestSupport.archive(8, 3, SONG);
		SharedState.currentTrack = -1;
		Scene.musicVolume = 128;
		GameFrame.songVolume = -1;
		FlushState.remaining = 0;
		DisplayState.songPending = false;
	}

	@AfterEach
	void closeThePlayer() {
		SceneHelper.musicDevice = null;
		GameFrame.songVolume = -1;
		FlushState.remaining = 0;
		Player.pendingData = null;
	}

	private void cycle() {
		ActionQueue.sendPendingData((byte) -110);
	}

	private List<String> played() {
		List<String> copy = new ArrayList<>(sent);
		sent.clear();
		return copy;
	}

	@Test
	void aTrackPlaysAtTheMusicLevelChangesVolumeAndStops() {
		// Packet 217: track 3.
		SceneHandler.selectTrack(257, 3);
		cycle();
		assertEquals(128, GameFrame.songVolume);
		// Volume 128 of 256 halves the default channel volume of 100; the song starts afresh.
		assertEquals(List.of("b0 7 50", "b0 64 0", "b0 123 0", "b0 120 0", "b0 121 0", "b0 7 50"), played());

		// The song runs on the mixer's clock: its first events at once, the note off a beat on.
		AudioOutput.mixer.advance(100);
		assertEquals(List.of("c0 5 0", "b0 7 63", "90 60 100"), played());
		AudioOutput.mixer.advance(10900);
		assertEquals(List.of(), played());
		AudioOutput.mixer.advance(100);
		assertEquals(List.of("80 60 0"), played());

		// The music level setting (type 3) to 64: the song's own volume of 127 is scaled again.
		Config musicLevel = new Config();
		musicLevel.type = 3;
		Config.cache.put(-7208, 900, musicLevel);
		StringDecoder.settings[900] = 3;
		MusicDevice.applySetting(-1, 900);
		assertEquals(List.of("b0 7 31"), played());
		// Off stops the song; on again (192) asks for the track anew, and the next cycle starts it.
		StringDecoder.settings[900] = 4;
		MusicDevice.applySetting(-1, 900);
		assertEquals(List.of("b0 64 0", "b0 123 0", "b0 120 0"), played());
		StringDecoder.settings[900] = 1;
		MusicDevice.applySetting(-1, 900);
		cycle();
		assertEquals(192, GameFrame.songVolume);
		List<String> again = played();
		assertEquals("b0 7 75", again.get(again.size() - 1));

		// Track -1 stops it.
		SceneHandler.selectTrack(257, -1);
		assertEquals(List.of("b0 64 0", "b0 123 0", "b0 120 0"), played());
		assertEquals(-1, GameFrame.songVolume);

		// Closing the device sets its volume back first.
		ActionQueue.closeMusic(false);
		assertEquals(List.of("b0 64 0", "b0 123 0", "b0 120 0", "b0 7 100", "b0 64 0", "b0 123 0", "b0 120 0", "close"),
				played());
		assertNull(SceneHelper.musicDevice);
	}

	@Test
	void aRequestWithAFadeFadesOutWaitsAndStartsTheNextSong() {
		SceneHandler.selectTrack(257, 3);
		cycle();
		played();
		// Track 3 again, looping, at volume 200 after a fade of 128 cycles (fade selector 128):
		// volume 128 goes down by 1 a cycle.
		ActionQueue.queueRequest(true, 0, 3, 200, 0, Session.musicArchive, 128);
		cycle();
		assertEquals(List.of("b0 7 49"), played());
		for (int i = 0; i < 63; i++)
			cycle();
		List<String> fade = played();
		assertEquals("b0 7 25", fade.get(62));
		for (int i = 0; i < 64; i++)
			cycle();
		// The last step reaches 0, then the song stops.
		fade = played();
		assertEquals(List.of("b0 7 0", "b0 64 0", "b0 123 0", "b0 120 0"), fade.subList(63, 67));
		assertEquals(-1, GameFrame.songVolume);
		// 20 cycles later the next song starts.
		for (int i = 0; i < 19; i++)
			cycle();
		assertEquals(List.of(), played());
		cycle();
		assertEquals(200, GameFrame.songVolume);
		assertEquals("b0 7 78", sent.get(sent.size() - 1));
	}
}
