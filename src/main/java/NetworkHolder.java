final class NetworkHolder {

	/** Local tile x of the walk destination flag; 0 = no destination (y is ClientState.destinationY). */
	static int destinationX;

	/** Ids of the last 100 private messages, so a repeated one is shown once. */
	static long[] messageHashes = new long[100];

	/** Buffers held in FlushState.largePool. */
	static int largePoolCount;

	static ArchiveCache assetArchive;

	static Object cachedHolder;

	static EncodedString titleText;

	static EncodedString captionText;

	static EncodedString promptText;

	/**
	 * Tile y inside an 8x8 chunk after turning the chunk by rotation (0..3, clockwise quarter
	 * turns), for an object of sizeX by sizeY tiles at (x, y) whose own rotation is objectRotation;
	 * odd object rotations swap the two sizes.
	 */
	static final int rotateY(int y, int sizeY, int x, int sizeX, int rotation, int objectRotation, byte check) {
		if ((objectRotation & 1) == 1) {
			int swap = sizeX;
			sizeX = sizeY;
			sizeY = swap;
		}
		rotation &= 3;
		if (rotation == 0) {
			return y;
		}
		if (rotation == 1) {
			return 7 - x - (sizeX - 1);
		}
		if (rotation == 2) {
			return 7 - y - (sizeY - 1);
		}
		return x;
	}

	/** Switches the music player to song (volume, loop) after a fade-out of fadeTicks cycles. */
	static final void switchSong(int volume, boolean loop, int fadeTicks, byte[] song, int check) {
		MusicPlayer.switchTo(song, volume, loop, fadeTicks);
	}
}
