final class RequestHolder {

	/** Archive of the music request waiting to be sent. */
	static ArchiveCache target;
}
