final class ProtocolState {

	/** Set when the side tabs must be drawn again. */
	static boolean sidebarDirty;
}
