final class MasterTable {

	/** The reply for archive 255 file 255: one 4-byte checksum per archive index after the header. */
	static Buffer buffer;
}
