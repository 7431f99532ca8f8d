final class Session {

	/** Archive the music is requested from. */
	static ArchiveCache musicArchive;

	/** Key of the logged-in user's name (names are kept as keys, see NameCodec), sent with error reports. */
	static long user;
}
