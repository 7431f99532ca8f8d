final class DetailSettings {
	// Low-memory mode builds fewer tiles (IsaacRandom.buildTerrain).
	static boolean lowMemory;
}
