/**
 * One synthesized tone of a SoundEffect; duration and delay are in milliseconds. The tone is one
 * waveform whose frequency and volume move in a straight line from their start to their end value
 * over the duration.
 */
final class ToneTrack {

	int duration;
	int delay;
	// 1 square, 2 sine, 3 saw, 4 noise; never 0, as the first byte of a track is also its slot's
	// marker byte.
	private int waveform;
	// In Hz.
	private int startFrequency;
	private int endFrequency;
	// 0..255; 255 swings over the whole signed 8-bit range.
	private int startVolume;
	private int endVolume;

	ToneTrack() {
	}

	// Reads waveform, start and end frequency, start and end volume, duration and delay; buf is
	// then on the next track's marker byte.
	final void decode(Buffer buf) {
		waveform = buf.readUnsignedByte(false);
		startFrequency = buf.readUnsignedShort(65280);
		endFrequency = buf.readUnsignedShort(65280);
		startVolume = buf.readUnsignedByte(false);
		endVolume = buf.readUnsignedByte(false);
		duration = buf.readUnsignedShort(65280);
		delay = buf.readUnsignedShort(65280);
	}

	// Synthesizes count samples spread over ms milliseconds, scaled so that >> 8 gives the signed
	// 8-bit range SoundEffect mixes: volume 255 peaks at 255 * 128.
	final int[] synthesize(int count, int ms) {
		int[] samples = new int[count];
		if (count == 0) {
			return samples;
		}
		double rate = count * 1000.0 / ms;
		// Fixed seed, so a sound sounds the same every time it is made.
		java.util.Random noise = new java.util.Random(waveform);
		double phase = 0.0;
		for (int index = 0; index < count; index++) {
			double wave;
			if (waveform == 1) {
				wave = phase < 0.5 ? 1.0 : -1.0;
			} else if (waveform == 2) {
				wave = Math.sin(2.0 * Math.PI * phase);
			} else if (waveform == 3) {
				wave = 2.0 * phase - 1.0;
			} else if (waveform == 4) {
				wave = 2.0 * noise.nextDouble() - 1.0;
			} else {
				wave = 0.0;
			}
			int volume = startVolume + (endVolume - startVolume) * index / count;
			samples[index] = (int) (wave * volume * 128.0);
			double frequency = startFrequency + (endFrequency - startFrequency) * (double) index / count;
			phase += frequency / rate;
			phase -= Math.floor(phase);
		}
		return samples;
	}
}
