final class BitOps {

	/** Largest sprite height in the sprite file read last. */
	static int maxSpriteHeight;
}
