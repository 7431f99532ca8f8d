import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class SampleMixerTest {

	/** As ScreenState starts an effect: create at 100 percent, then the loop count. */
	private static SampleMixer start(int rate, byte[] data, int loopStart, int loopEnd, int volume, int loops) {
		SampleMixer mixer = SampleMixer.create(new SoundSample(rate, data, loopStart, loopEnd), 100, volume);
		mixer.setLoopsRemaining(loops);
		return mixer;
	}

	@Test
	void mixesIntoTheChannelBufferAndStopsAtTheEnd() {
		SampleMixer mixer = start(AudioDevice.sampleRate, new byte[] {10, -20, 30, 40}, 0, 0, 2, 0);
		ResourceCache channel = new ResourceCache();
		channel.enqueue(mixer);
		assertTrue(mixer.isPlaying());

		int[] buffer = {5, 5, 5, 5, 5, 5, 5, 5};
		assertEquals(1, channel.load(buffer, 1, 6));
		// Each sample << 8 times the volume, added to what is there.
		assertArrayEquals(new int[] {5, 5 + 5120, 5 - 10240, 5 + 15360, 5 + 20480, 5, 5, 5}, buffer);
		assertFalse(mixer.isPlaying());

		assertNull(SampleMixer.create(new SoundSample(22050, new byte[0], 0, 0), 100, 2));
	}

	@Test
	void halfRateSampleIsInterpolated() {
		SampleMixer mixer = start(AudioDevice.sampleRate / 2, new byte[] {0, 100}, 0, 0, 3, 0);
		int[] buffer = new int[6];
		assertEquals(1, mixer.load(buffer, 0, 6));
		// Positions 0, 0.5, 1, 1.5: the last one leans toward silence past the end.
		assertArrayEquals(new int[] {0, 12800 * 3, 25600 * 3, 12800 * 3, 0, 0}, buffer);
	}

	@Test
	void loopsPlayTheLoopAgainOrForever() {
		byte[] data = {1, 2, 3, 4};
		int[] buffer = new int[8];
		start(AudioDevice.sampleRate, data, 1, 3, 1, 1).load(buffer, 0, 8);
		assertArrayEquals(new int[] {256, 512, 768, 512, 768, 1024, 0, 0}, buffer);

		buffer = new int[8];
		SampleMixer forever = start(AudioDevice.sampleRate, data, 1, 3, 1, -1);
		forever.load(buffer, 0, 5);
		forever.load(buffer, 5, 3);
		assertArrayEquals(new int[] {256, 512, 768, 512, 768, 512, 768, 512}, buffer);
	}
}
