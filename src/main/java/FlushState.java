/**
 * Shared queues and locks of the background file work, the music fade countdowns, and the
 * references clearCaches drops.
 */
final class FlushState {
	// Pending disk-cache writes (DiskRequest nodes); lock it while walking it.
	static NodeList queue = new NodeList();
	// Lock for handing completed requests to the main thread.
	static Object lock = new Object();
	// Pool of 30000-byte buffers; NetworkHolder.largePoolCount says how many are held.
	static byte[][] largePool = new byte[50][];
	// Steps left in the fade-out of the playing song, then the idle countdown.
	static int remaining;
	// Nonzero when the music volume is not 256 and is set back to it before the device is closed.
	static int volumeChanged;
	static Object cachedTiles;
	static Object cachedMasks;
	static Object cachedPixels;
	static Object cachedRows;
	static EncodedString titleText;
	static EncodedString captionText;
	static EncodedString promptText;

	// Waits for the background disk writer to empty queue and stops it; there is no disk writer here.
	static final void flush(int check) {
	}
}
