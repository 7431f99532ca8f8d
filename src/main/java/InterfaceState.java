final class InterfaceState {
	// Interface that fills the whole game screen, -1 for none.
	static int fullscreenInterfaceId = -1;
	// Height above the ground of the hint arrow over a tile (packet 186).
	static int hintHeight;

	// Later: apply the update in the packet payload (size bytes of buf) to the archive.
	static final void processUpdate(ArchiveCache archive, byte check, Buffer buf, int size) {
	}
}
