/**
 * Drawing of the interface layers and the state around it: the pending urgent requests count,
 * the sprite cache and a few title images and texts. An instance is a renderer
 * hook that is flushed once per tick.
 */
final class Renderer {
	static int clickCount;
	static int mode;
	/**
	 * Urgent file requests waiting to be sent.
	 */
	static int pendingUrgent;
	static CacheBuffer spriteCache = new CacheBuffer(64);
	static ImageBuffer titleRightMiddle;
	static EncodedString existingUserText = StringDecoder.buildEncodedText(-11538, "Cancel");
	static EncodedString titleText;
	static EncodedString captionText;
	static EncodedString promptText;

	/**
	 * Whether interface group id is loaded, so its widgets can be used. On first use the group is
	 * fetched from the interface archive (GroupCache.archive, archive 1) and each file decoded
	 * into widget (id << 16) + file of SceneState.sceneTiles[id]: a file that starts with 255 is
	 * in the format Widget.decodeSecondary reads, any other in the one decodeDefinition reads.
	 */
	static final boolean loadInterface(int id, int check) {
		ArchiveCache archive = GroupCache.archive;
		if (SceneState.sceneTiles == null) {
			if (archive == null)
				return false;
			SceneState.sceneTiles = new Widget[archive.entryCount(-7)][];
		}
		if (id < 0 || id >= SceneState.sceneTiles.length)
			return false;
		if (SceneState.sceneTiles[id] != null)
			return true;
		if (archive == null || id >= archive.entryCount(-7) || !archive.hasFileLoaded(102, id))
			return false;
		Widget[] widgets = new Widget[archive.fileSlotCount(id, (byte) 4)];
		for (int file = 0; file < widgets.length; file++) {
			byte[] data = archive.fetchEntry(file, 114, id);
			if (data == null)
				continue;
			Widget widget = new Widget();
			widget.rowIndex = (id << 16) + file;
			if ((data[0] & 0xff) == 255)
				widget.decodeSecondary((byte) 127, new Buffer(data));
			else
				widget.decodeDefinition(new Buffer(data), -36);
			widgets[file] = widget;
		}
		SceneState.sceneTiles[id] = widgets;
		return true;
	}

	// Later: draw the root widgets of interface id inside the clip box, through
	// AudioResampler.renderObjects.
	static final void drawInterface(int scrollY, int id, int clipBottom, byte check, int clipLeft, int clipTop, int clipRight) {
	}

	// Later: draw the right-click menu or the tooltip over the interfaces.
	static final void drawExtras(int check) {
	}

	// Later: run the per-tick work of the renderer.
	final void flush(byte check) {
	}
}
