import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Sound effects as the cycle plays them: queued, loaded, synthesized and mixed into the output. */
class SoundEffectTest {

	// Slot 2: a square wave at 11025 Hz (half the rate, so it swings every sample) at full volume,
	// 40 ms after a delay of 45 ms; the other slots are empty; loop from 50 to 70 ms.
	private static final byte[] SQUARE = {0, 0, 1, 0x2b, 0x11, 0x2b, 0x11, (byte) 255, (byte) 255, 0, 40, 0, 45,
			0, 0, 0, 0, 0, 0, 0, 0, 50, 0, 70};

	@Test
	void aQueuedEffectIsSynthesizedAndMixedIntoTheOutput() throws Exception {
		Archives.soundArchive = TestSupport.archive(7, 5, SQUARE);
		AudioOutput.mixer = new SoundMixer();
		ClientState.soundResampler = new AudioResampler(22050, AudioDevice.sampleRate);
		DrawState.soundVolume = 96;
		SoundQueue.count = 0;
		// Packet 131: sound 5, played twice, no delay.
		SceneHandler.queueSound(5, (byte) 118, 2, 0);

		// The first 40 ms of silence (two 20 ms steps) are cut and waited out as two cycles.
		ScreenState.updateSounds(128);
		ScreenState.updateSounds(128);
		assertEquals(0, SoundDelays.timers[0]);
		ScreenState.updateSounds(128);
		assertEquals(-100, SoundDelays.timers[0]);
		int[] out = new int[30 + 882];
		AudioOutput.mixer.load(out, 0, out.length);
		// 5 ms of silence, 110 samples, are left.
		for (int i = 0; i < 110; i++)
			assertEquals(0, out[i]);
		// 255 * 128 >> 8 swings 127 / -128, times 256 and the volume.
		assertEquals(127 * 256 * 96, out[110]);
		assertEquals(-128 * 256 * 96, out[111]);
		assertEquals(127 * 256 * 96, out[112]);
		// The loop, 10..30 ms after trimming (samples 220 up to 661), plays once more: sample 661
		// is sample 220 again, where the square would have gone on down.
		assertEquals(out[220], out[661]);
		assertEquals(out[221], out[662]);

		ScreenState.updateSounds(128);
		assertEquals(0, SoundQueue.count);
	}

	@Test
	void anEffectWithNoTracksIsPassedOver() throws Exception {
		Archives.soundArchive = TestSupport.archive(7, 6, new byte[14]);
		AudioOutput.mixer = new SoundMixer();
		DrawState.soundVolume = 127;
		SoundQueue.count = 0;
		SceneHandler.queueSound(6, (byte) 118, 1, 0);
		ScreenState.updateSounds(128);
		assertEquals(-100, SoundDelays.timers[0]);
		int[] out = new int[64];
		assertEquals(0, AudioOutput.mixer.load(out, 0, 64));
	}
}
