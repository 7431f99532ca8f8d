final class AudioOutput {

	// The mixer every playing sound is queued on; SoundOutput plays what it mixes.
	static SoundMixer mixer = new SoundMixer();
}
