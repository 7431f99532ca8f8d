/**
 * An audio stream in the mixer (SoundMixer). load mixes length samples into the buffer and
 * returns 1 when the stream was audible; advance skips samples without mixing. getLevel (0..255)
 * picks the mixer queue, getLevel() >> 5.
 */
abstract class AudioStream extends BaseNode {

	/** Set once the stream has been mixed or skipped in the current pass. */
	boolean visited;

	/** Streams of one group share a count of how many were mixed this pass; null for none. */
	Group parent;

	/** The sound being played (a SoundSample for SampleMixer). */
	Object sound;

	abstract int load(int[] buffer, int offset, int length);

	abstract void advance(int count);

	/** A stream without its own level is filed in the loudest queue. */
	int getLevel() {
		return 255;
	}
}
