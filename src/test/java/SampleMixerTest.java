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
		SoundMixer channel = new SoundMixer();
		channel.enqueue(mixer);
		assertTrue(mixer.isPlaying());

		int[] buffer = {5, 5, 5, 5, 5, 5, 5, 5};
		assertEquals(1, channel.load(buffer, 1, 6));
		// Each sample << 8 times the volume, added to what is there.
		assertArrayEquals(new int[] {5, 5 + 5120, 5 - 10240, 5 + 15360, 5 + 20480, 5, 5, 5}, buffer);
		assertFalse(mixer.isPlaying());

		// A node due after 3 samples splits the call in two, and both parts are counted.
		channel.enqueue(start(AudioDevice.sampleRate, new byte[] {10, -20, 30, 40}, 0, 0, 2, 0));
		channel.schedule(new MixerTimer() {
			int computeValue(SoundMixer soundMixer) {
				return -1;
			}

			void update() {
			}
		}, 3);
		assertEquals(2, channel.load(new int[6], 0, 6));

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
	void aSampleIsResampledToTheOutputRateAndMixed() {
		// 44100 Hz down to 22050 Hz: half the samples plus the 14 filter taps, the loop moved the
		// same way plus the filter's delay of 7.
		byte[] data = new byte[80];
		java.util.Arrays.fill(data, (byte) 64);
		SoundSample sample = new SoundSample(44100, data, 20, 60).resample(new AudioResampler(44100, 22050));
		assertEquals(22050, sample.sampleRate);
		assertEquals(54, sample.data.length);
		assertEquals(17, sample.loopStart);
		assertEquals(37, sample.loopEnd);
		// A constant signal keeps its level once the filter is filled, and fades in and out at
		// the ends.
		assertTrue(Math.abs(sample.data[27] - 64) <= 1, "level " + sample.data[27]);
		assertTrue(sample.data[0] < 8 && sample.data[53] < 8);

		SampleMixer mixer = start(sample.sampleRate, sample.data, 0, 0, 3, 0);
		int[] buffer = new int[54];
		assertEquals(1, mixer.load(buffer, 0, 54));
		assertEquals(sample.data[27] * 256 * 3, buffer[27]);
		assertEquals(sample.data[1] * 256 * 3, buffer[1]);
	}

	@Test
	void aLongLoudSoundKeepsItsLevelInRange() {
		// Three seconds at volume 100 (level 300), two seconds in: a third of the level is left.
		SampleMixer mixer = start(AudioDevice.sampleRate, new byte[3 * AudioDevice.sampleRate], 0, 0, 100, 0);
		mixer.advance(2 * AudioDevice.sampleRate);
		assertEquals(100, mixer.getLevel());
	}

	@Test
	void aMixerListenerFiresOnTheSampleClockUntilItEnds() {
		SoundMixer channel = new SoundMixer();
		SampleMixer mixer = start(AudioDevice.sampleRate, new byte[] {1, 1, 1, 1, 1, 1, 1, 1, 1, 1}, 0, 0, 1, 0);
		channel.enqueue(mixer);
		StringBuilder fired = new StringBuilder();
		MixerTimer listener = new MixerTimer() {
			int calls;

			int computeValue(SoundMixer soundMixer) {
				// Runs between the mixed parts: the mixer has played up to here.
				fired.append(calls).append(':').append(mixer.getLevel()).append(' ');
				return ++calls < 3 ? 3 : -1;
			}

			void update() {
				fired.append("end");
			}
		};
		channel.schedule(listener, 2);
		int[] buffer = new int[10];
		channel.load(buffer, 0, 4);
		channel.advance(6);
		// At samples 2, 5 and 8; the level of the sound falls as it plays.
		assertEquals("0:3 1:2 2:1 end", fired.toString());
		assertEquals(256, buffer[3]);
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
