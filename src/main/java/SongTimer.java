/**
 * The mixer listener of the music player: every PERIOD samples of the sound mixer's clock it
 * plays the song events that have come due, until the song ends.
 */
final class SongTimer extends MixerTimer {

	// 64 samples, under 3 ms at 22050 Hz.
	static final int PERIOD = 64;

	private final MusicPlayer player;

	SongTimer(MusicPlayer player) {
		this.player = player;
	}

	final int computeValue(SoundMixer mixer) {
		return player.play(PERIOD) ? PERIOD : -1;
	}

	final void update() {
	}
}
