final class SoundQueue {

	// Number of queued sounds, at most 50.
	static int count = 0;
	// The loaded effect of each queued sound, null until first played.
	static SoundEffect[] sounds = new SoundEffect[50];
}
