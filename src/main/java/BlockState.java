final class BlockState {
	// Last value of setting 8 (AbstractHandler.applySetting).
	static int lastBlock;
}
