final class AudioDevice {

	// Output sample rate of the sound device.
	static int sampleRate = 22050;
}
