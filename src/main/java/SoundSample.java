/**
 * Signed 8-bit mono sample data at sampleRate, with a loop from loopStart to loopEnd (in samples;
 * equal bounds mean no loop).
 */
final class SoundSample extends ScriptNode {

	byte[] data;
	int sampleRate;
	int loopStart;
	int loopEnd;

	SoundSample(int sampleRate, byte[] data, int loopStart, int loopEnd) {
		this.sampleRate = sampleRate;
		this.data = data;
		this.loopStart = loopStart;
		this.loopEnd = loopEnd;
	}

	/**
	 * Converts the data with resampler (none when it is null) and moves the rate and the loop
	 * bounds with it: the rate by the plain ratio (scaleRate), the positions by the ratio plus the
	 * filter delay of 7 (scale). Returns this sample.
	 */
	final SoundSample resample(AudioResampler resampler) {
		if (resampler != null) {
			this.data = resampler.resample(this.data, false);
			this.sampleRate = resampler.scaleRate(this.sampleRate, 4);
			this.loopStart = resampler.scale(this.loopStart, 54);
			this.loopEnd = resampler.scale(this.loopEnd, 54);
		}

		return this;
	}
}
