/**
 * A lookup table from name hashes to their index, one per archive index and one per group (as
 * ArchiveCache builds them). The statics hold the underlay ids of the map load, the terrain noise,
 * the ignore count and some shared caches and texts.
 */
final class NameHashTable {
	/**
	 * Underlay id per plane and tile (0 none), set by map opcodes 82 and up.
	 */
	static byte[][][] underlayIds;
	static CacheBuffer assetCache = new CacheBuffer(64);
	static CacheBuffer nodeCache = new CacheBuffer(64);
	static int ignoreCount;
	static EncodedString onlineSuffix = StringDecoder.buildEncodedText(-11538, " has logged in)3");
	static EncodedString existingUserButton = StringDecoder.buildEncodedText(-11538, "Existing User");
	static EncodedString titleText;
	static EncodedString captionText;
	static EncodedString promptText;
	static EncodedString hintText;
	static EncodedString noticeText;
	static EncodedString statusText;
	static EncodedString headerText;
	/**
	 * Open-addressed table of twice the entry count: hash and index pairs; index -1 is empty.
	 */
	private int[] table;

	NameHashTable(int[] hashes) {
		int size = 1;
		while (size <= hashes.length + (hashes.length >> 1))
			size <<= 1;
		table = new int[size + size];
		for (int i = 0; i < size + size; i++)
			table[i] = -1;
		for (int index = 0; index < hashes.length; index++) {
			int slot = hashes[index] & size - 1;
			while (table[slot + slot + 1] != -1)
				slot = slot + 1 & size - 1;
			table[slot + slot] = hashes[index];
			table[slot + slot + 1] = index;
		}
	}

	/**
	 * The index whose name hash is hash, or -1.
	 */
	final int lookup(int hash, int check) {
		int mask = (table.length >> 1) - 1;
		int slot = hash & mask;
		while (true) {
			int index = table[slot + slot + 1];
			if (index == -1)
				return -1;
			if (table[slot + slot] == hash)
				return index;
			slot = slot + 1 & mask;
		}
	}

	/**
	 * Pseudo-random 0..255 for the tile (x, y); the same inputs always give the same value.
	 */
	static final int noise(int x, int y, int seed) {
		int n = x * 0x27d4eb2d + y * 0x165667b1 + seed;
		n ^= n >>> 15;
		n *= 0x2c1b3c6d;
		n ^= n >>> 12;
		n *= 0x297a2d39;
		n ^= n >>> 15;
		return n & 0xff;
	}

	/**
	 * Height in 1/8 units for a tile the map data gives none: smoothed noise at three scales, so
	 * neighbouring tiles rise and fall gently. The result lies in 10..60.
	 */
	static final int generateHeight(int x, byte check, int y) {
		int total = smoothNoise(x, y, 8) - 128 + (smoothNoise(x, y, 4) - 128 >> 1) + (smoothNoise(x, y, 2) - 128 >> 2);
		int height = 35 + total / 4;
		if (height < 10)
			height = 10;
		else if (height > 60)
			height = 60;
		return height;
	}

	/**
	 * CollisionMap.smoothedNoise sampled on a grid of scale tiles and blended linearly in between.
	 */
	private static int smoothNoise(int x, int y, int scale) {
		int gridX = Math.floorDiv(x, scale);
		int gridY = Math.floorDiv(y, scale);
		int fracX = Math.floorMod(x, scale);
		int fracY = Math.floorMod(y, scale);
		int sw = CollisionMap.smoothedNoise(0, gridX, gridY);
		int se = CollisionMap.smoothedNoise(0, gridX + 1, gridY);
		int nw = CollisionMap.smoothedNoise(0, gridX, gridY + 1);
		int ne = CollisionMap.smoothedNoise(0, gridX + 1, gridY + 1);
		int south = (sw * (scale - fracX) + se * fracX) / scale;
		int north = (nw * (scale - fracX) + ne * fracX) / scale;
		return (south * (scale - fracY) + north * fracY) / scale;
	}

	/**
	 * Makes sure the interface group id is loaded before it is shown.
	 */
	static final void loadInterface(byte check, int id) {
		Renderer.loadInterface(id, check);
	}

	/**
	 * Hands the song data to the music device (SceneHelper.musicDevice) at this volume, looping when loop
	 * is set, after a fade-out of fadeTicks cycles.
	 */
	static final void switchSong(int check, int volume, boolean loop, byte[] data, int fadeTicks) {
		MusicPlayer.switchTo(data, volume, loop, fadeTicks);
	}
}
