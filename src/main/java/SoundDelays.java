final class SoundDelays {

	// Delay of each queued sound; below 0 it plays, below -10 it is removed.
	static int[] timers = new int[50];
}
