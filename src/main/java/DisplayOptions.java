final class DisplayOptions {
	// Last value of setting 6 (AbstractHandler.applySetting).
	static int setting;
}
