final class ArchiveSlots {
	// The secondary archive StringDecoder.setWindowState stores.
	static Archive secondary;
}
