final class PacketStats {

	/** Report-abuse packets sent. */
	static int sentCount;
}
