final class MusicFade {

	// Counts down by 20 per sound tick; on reaching 0 the current track is requested again.
	// Changing the music level sets it to 0.
	static int timer = 0;
}
