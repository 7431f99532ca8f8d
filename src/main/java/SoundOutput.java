import javax.sound.sampled.LineUnavailableException;

/**
 * Base of the sound output (SoundPlayer): a thread that keeps the device's buffer filled with
 * blocks of 256 samples mixed from AudioOutput.mixer. The subclass talks to the device.
 */
abstract class SoundOutput implements Runnable {

	// One block of output samples, 24-bit signed.
	int[] samples = new int[256];
	int sampleRate;

	SoundOutput(int sampleRate) {
		this.sampleRate = sampleRate;
	}

	// Opens the device with room for frames samples.
	abstract void open(int frames) throws LineUnavailableException;

	abstract void close();

	// Samples that can be written without blocking.
	abstract int available();

	// Writes samples[0..255] to the device.
	abstract void writeBuffer();

	/**
	 * Makes the resampler from the sound effects' 22050 Hz to the output rate and starts the
	 * client's output (a SoundPlayer on AudioDevice.sampleRate); with no device there is no sound.
	 */
	static final void startOutput() {
		ClientState.soundResampler = new AudioResampler(22050, AudioDevice.sampleRate);
		try {
			new SoundPlayer().start(2048);
		} catch (Exception e) {
		}
	}

	/**
	 * Opens the device and starts the output thread.
	 */
	final void start(int frames) throws LineUnavailableException {
		open(frames);
		Thread thread = new Thread(this, "sound");
		thread.setDaemon(true);
		thread.start();
	}

	public void run() {
		try {
			while (true) {
				if (available() < 256) {
					Thread.sleep(5L);
					continue;
				}

				for (int index = 0; index < 256; index++) {
					this.samples[index] = 0;
				}

				AudioOutput.mixer.load(this.samples, 0, 256);
				writeBuffer();
			}
		} catch (InterruptedException e) {
		} finally {
			close();
		}
	}
}
