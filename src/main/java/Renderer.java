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
	 * into widget (id << 16) + file of SceneState.interfaces[id]: a file that starts with 255 is
	 * in the format Widget.decodeSecondary reads, any other in the one decodeDefinition reads.
	 */
	static final boolean loadInterface(int id, int check) {
		ArchiveCache archive = GroupCache.archive;
		if (SceneState.interfaces == null) {
			if (archive == null)
				return false;
			SceneState.interfaces = new Widget[archive.groupSlotCount(-7)][];
		}
		if (id < 0 || id >= SceneState.interfaces.length)
			return false;
		if (SceneState.interfaces[id] != null)
			return true;
		if (archive == null || id >= archive.groupSlotCount(-7) || !archive.isGroupLoaded(102, id))
			return false;
		Widget[] widgets = new Widget[archive.fileSlotCount(id, (byte) 4)];
		for (int file = 0; file < widgets.length; file++) {
			byte[] data = archive.fetchEntry(file, 114, id);
			if (data == null)
				continue;
			Widget widget = new Widget();
			widget.id = (id << 16) + file;
			if ((data[0] & 0xff) == 255)
				widget.decodeSecondary((byte) 127, new Buffer(data));
			else
				widget.decodeDefinition(new Buffer(data), -36);
			widgets[file] = widget;
		}
		SceneState.interfaces[id] = widgets;
		return true;
	}

	/** Canvas position of the active raster's (0, 0), for drawExtras. */
	static int originX;
	static int originY;

	/**
	 * Draws the root widgets of interface id inside the clip box of the active raster, with its
	 * origin at (clipLeft, clipTop), as AudioResampler.addWidgetMenuEntries lays them out.
	 */
	static final void drawInterface(int scrollY, int id, int clipBottom, byte check, int clipLeft, int clipTop, int clipRight) {
		if (!loadInterface(id, check))
			return;
		int layer = id == RemoteArchive.chatInterfaceId ? 2 : id == GameInput.sidebarId() ? 1 : 0;
		InterfaceDraw.drawWidgets(SceneState.interfaces[id], -1, clipLeft, clipTop, clipRight, clipBottom, 0, scrollY, layer);
	}

	/**
	 * Draws the open right-click menu, or else the top entry's text as the tooltip at the top left
	 * of the viewport, into the active raster whose canvas position is (originX, originY).
	 */
	static final void drawExtras(int check) {
		BitmapFont font = InterfaceDraw.font(2);
		if (ScreenState.menuOpen) {
			Raster.resetClip();
			Menu.draw(font, originX, originY);
		} else if (Menu.count > 1 && font != null && originX == (InterfaceState.fullscreenInterfaceId != -1 ? 0 : 4)) {
			Raster.resetClip();
			font.drawTagged(Menu.text(Menu.count - 1), 4, 15, 0xffffff, true);
		}
	}

	// The per-tick work of the renderer; it has none here.
	final void flush(byte check) {
	}
}
