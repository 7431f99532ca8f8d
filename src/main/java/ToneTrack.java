/**
 * One synthesized tone of a SoundEffect; duration and delay are in milliseconds.
 */
final class ToneTrack {

	int duration;
	int delay;

	ToneTrack() {
	}

	// Later: read this track's parameters from buf (after it, buf must sit on the next track's
	// marker byte), including duration and delay.
	final void decode(Buffer buf) {
	}

	// Later: synthesize count samples spread over ms milliseconds, scaled so that >> 8 gives the
	// signed 8-bit range SoundEffect mixes.
	final int[] synthesize(int count, int ms) {
		return new int[count];
	}
}
