final class Archives {

	// The sound-effect archive, set when GameArchives opens the archives.
	static Archive soundArchive;
}
