final class RequestArgs {

	/** File id of the music request waiting to be sent. */
	static int pendingFile;

	static int command8Count;
}
