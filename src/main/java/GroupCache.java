final class GroupCache {

	/** Set when the side panel must be drawn again. */
	static boolean dirty;

	/** Archive the interface-update and lookup packets (opcodes 240 and 58) read from. */
	static ArchiveCache archive;
}
