final class RequestFlags {

	/** True while the file being received answers an urgent request. */
	static boolean urgent;
}
