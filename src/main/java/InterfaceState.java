final class InterfaceState {
	// Interface that fills the whole game screen, -1 for none.
	static int fullscreenInterfaceId = -1;
	// Height above the ground of the hint arrow over a tile (packet 186).
	static int hintHeight;

	// The archive update in the packet payload (size bytes of buf); it is not applied here.
	static final void processUpdate(ArchiveCache archive, byte check, Buffer buf, int size) {
	}
}
