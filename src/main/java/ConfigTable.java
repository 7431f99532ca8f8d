final class ConfigTable {
	/**
	 * After op 118 shows inventory overlay id: the side panel is drawn again with it, as op 84
	 * marks it after setting the same overlay (op 118 marks it itself only when it closed a main
	 * interface).
	 */
	static final void redrawSidebar(int id, int check) {
		GroupCache.dirty = true;
		ProtocolState.sidebarDirty = true;
	}
}
