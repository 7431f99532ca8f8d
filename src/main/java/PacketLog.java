final class PacketLog {

	/** Opcode three packets back, kept for error reports. */
	static int previousOpcode;
}
