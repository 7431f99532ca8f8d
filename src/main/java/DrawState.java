final class DrawState {

	// Sound-effect volume, 127 down to 0 (setting type 4); 0 also stops new effects being queued.
	static int soundVolume = 127;
}
