final class Session {

	/** Archive the music is requested from. */
	static ArchiveCache sessionState;

	/** User name sent with error reports. */
	static EncodedString user;
}
