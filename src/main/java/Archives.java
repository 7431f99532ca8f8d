final class Archives {

	// Later: set when the sound-effect archive is opened.
	static Archive soundArchive;
}
