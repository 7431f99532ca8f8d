final class DisplayOptions {
	// Last value of setting 6 (MusicDevice.applySetting).
	static int setting;
}
