final class RequestTables {

	/** Normal requests sent to the update server, by (archive << 16) + file. */
	static NodeHashTable normalRequests = new NodeHashTable(4096);

	/** Checksum mismatches in a row; a good file resets it. */
	static int checksumFailures;

	static Object cachedData;

	static Object cachedArray;
}
