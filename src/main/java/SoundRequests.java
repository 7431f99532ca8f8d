final class SoundRequests {

	// Sound-effect ids of the queued sounds, parallel to the other sound-queue arrays.
	static int[] ids = new int[50];
}
