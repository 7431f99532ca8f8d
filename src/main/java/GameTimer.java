final class GameTimer {
	// Cycle of each of the five camera shakes (packet 255 restarts one at 0).
	static int[] shakeCycle = new int[5];
}
