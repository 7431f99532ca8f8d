/**
 * One file asked of the update server. Its key, (archive << 16) + file, is the BaseNode key under
 * which it sits in the request tables; the second link pair keeps it in the send queue.
 */
final class FileRequest extends ScriptNode {

	/** The reply being received for the current request: compression, length, then the data. */
	static Buffer responseBuffer;

	/** Receives the file once its checksum matched. */
	RemoteArchive archive;

	/** CRC-32 the received file must have. */
	int expectedCrc;

	/** Bytes kept free after the file in its buffer. */
	byte extraBytes;
}
