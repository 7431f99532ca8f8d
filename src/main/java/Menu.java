/**
 * The right-click menu: the entries OverlayDefinition.addAction appends while the input cycle builds them
 * (entry 0 is Cancel, the last one added is the top entry and the left-click action), the open
 * menu's box, and choose, which does an entry's action and sends its packet.
 */
final class Menu {
	static final int WALK = 1000;
	static EncodedString walkText = StringDecoder.buildEncodedText(-11538, "Walk here");
	// A player's option (id the player's index, slot the option 0-4) and a location's action (id
	// the location's uid, slot the action 0-4): GameInput.sceneEntries adds them.
	static final int PLAYER = 3000;
	static final int LOCATION = 3001;
	static EncodedString locationColor = StringDecoder.buildEncodedText(-11538, "@cya@");

	static int count;
	static EncodedString[] options = new EncodedString[500];
	static EncodedString[] targets = new EncodedString[500];
	static int[] types = new int[500];
	static int[] ids = new int[500];
	static int[] slots = new int[500];
	static int[] widgetIds = new int[500];

	static int x;
	static int y;
	static int width;
	static int height;

	/** Empties the entries and puts Cancel at the bottom. */
	static final void reset() {
		count = 0;
		add(0, Renderer.existingUserText, 0, 0, 0, HuffmanCodec.emptyString);
	}

	static final void add(int id, EncodedString option, int widgetId, int slot, int type, EncodedString target) {
		if (count >= 500)
			return;
		put(count++, id, option, widgetId, slot, type, target);
	}

	private static void put(int index, int id, EncodedString option, int widgetId, int slot, int type, EncodedString target) {
		options[index] = option;
		targets[index] = target;
		types[index] = type;
		ids[index] = id;
		slots[index] = slot;
		widgetIds[index] = widgetId;
	}

	/**
	 * Moves the Examine entries (types 1006, 1007), which addWidgetMenuEntries adds after a slot's other
	 * entries, down to just above Cancel, so the top entry, the left-click one, is the first option.
	 */
	static final void sinkExamine() {
		int to = 1;
		for (int from = 1; from < count; from++) {
			if (types[from] != 1006 && types[from] != 1007)
				continue;
			EncodedString option = options[from];
			EncodedString target = targets[from];
			int type = types[from], id = ids[from], slot = slots[from], widgetId = widgetIds[from];
			for (int i = from; i > to; i--)
				put(i, ids[i - 1], options[i - 1], widgetIds[i - 1], slots[i - 1], types[i - 1], targets[i - 1]);
			put(to++, id, option, widgetId, slot, type, target);
		}
	}

	/** The text of entry i as the menu and the tooltip show it. */
	static final EncodedString text(int i) {
		if (targets[i] == null || targets[i].getLength(-3136) == 0)
			return options[i];
		return SceneGraphic.joinTexts(-128, new EncodedString[] {options[i], AudioResampler.blankText, targets[i]});
	}

	/**
	 * Opens the box at the pointer, kept inside the area it opens in (the viewport, the side panel,
	 * the chat box, else the canvas), as each area is its own image.
	 */
	static final void openAt(int mouseX, int mouseY, BitmapFont font) {
		int widest = font == null ? 100 : font.measureTagged(Widget.menuTitle);
		for (int i = 0; i < count; i++) {
			int w = font == null ? 100 : font.measureTagged(text(i));
			if (w > widest)
				widest = w;
		}
		width = widest + 8;
		height = 15 * count + 22;
		int[] area = {0, 0, 765, 503};
		if (InterfaceState.fullscreenInterfaceId == -1) {
			if (mouseX >= 4 && mouseX < 516 && mouseY >= 4 && mouseY < 338)
				area = new int[] {4, 4, 516, 338};
			else if (mouseX >= 553 && mouseX < 743 && mouseY >= 205 && mouseY < 503)
				area = new int[] {553, 205, 743, 503};
			else if (mouseX >= 17 && mouseX < 496 && mouseY >= 357 && mouseY < 453)
				area = new int[] {17, 357, 496, 453};
		}
		x = Math.max(area[0], Math.min(area[2] - width, mouseX - width / 2));
		y = Math.max(area[1], Math.min(area[3] - height, mouseY));
		ScreenState.menuOpen = true;
	}

	/** The entry under (mouseX, mouseY) of the open menu, or -1. Rows run from the top entry down. */
	static final int entryAt(int mouseX, int mouseY) {
		if (mouseX < x || mouseX >= x + width)
			return -1;
		int row = (mouseY - y - 19) / 15;
		if (mouseY < y + 19 || row >= count)
			return -1;
		return count - 1 - row;
	}

	/**
	 * Draws the open box into the active raster, whose (0, 0) lies at canvas (originX, originY): a
	 * title row, then one row per entry, the one under the pointer in yellow.
	 */
	static final void draw(BitmapFont font, int originX, int originY) {
		int left = x - originX;
		int top = y - originY;
		Raster.fillRect(left, top, width, height, 0x5d5447);
		Raster.fillRect(left + 1, top + 1, width - 2, 16, 0);
		Raster.drawRect(left + 1, top + 18, width - 2, height - 19, 0);
		if (font == null)
			return;
		font.drawTagged(Widget.menuTitle, left + 3, top + 14, 0x5d5447, true);
		int hovered = entryAt(EntityUpdater.cursorX, MenuSprite.cursorY);
		for (int i = 0; i < count; i++) {
			int rowY = top + 31 + (count - 1 - i) * 15;
			font.drawTagged(text(i), left + 3, rowY, i == hovered ? 0xffff00 : 0xffffff, true);
		}
	}

	/**
	 * Does entry i: the interface entries send their interface command (ActionQueue.handleCommand
	 * writes it to Connection.out), buttons with a content type run SceneHelper.handleContentButton,
	 * the item-use entries select the slot, a walk entry finds and sends the path, Add friend
	 * adds the name of a private message, and a player's option or a location's action is sent
	 * (ChatInput.PLAYER_OPTION, LOCATION_ACTION).
	 */
	static final void choose(int i) {
		if (i < 0 || i >= count)
			return;
		int type = types[i];
		int id = ids[i];
		int slot = slots[i];
		int widgetId = widgetIds[i];
		if (type == 50) {
			ActionQueue.handleCommand(slot, id, widgetId, -128);
			return;
		}
		// Widget options 0..4, then item actions 0..4: interface commands 1..10.
		int command = indexOf(WIDGET_OPTIONS, type);
		if (command < 0 && (command = indexOf(ITEM_ACTIONS, type)) >= 0)
			command += 5;
		if (command >= 0) {
			ActionQueue.handleCommand(slot, command + 1, widgetId, -128);
			return;
		}
		Widget widget = type == WALK || type >= 2000 ? null : WidgetRoot.getWidget(widgetId, (byte) 0);
		if (type == 42 && widget != null) {
			if (widget.contentType == 0 || !SceneHelper.handleContentButton((byte) 'X', widget) && widget.contentType < 200)
				ActionQueue.handleCommand(0, 1, widgetId, -128);
		} else if ((type == 23 || type == 57) && widget != null && widget.scripts != null
				&& widget.scripts[0].length > 1 && widget.scripts[0][0] == 5) {
			// A setting button: its first script reads setting scripts[0][1] (op 5). Type 4
			// toggles it between 0 and 1, type 5 sets the value of its first condition.
			int setting = widget.scripts[0][1];
			int[] values = StringDecoder.settings;
			values[setting] = type == 23 ? 1 - values[setting] : widget.conditionValues[0];
			MusicDevice.applySetting(-1, setting);
		} else if (type == 9 || type == 40 || type == 54) {
			Dialogs.closeAll(123);
		} else if (type == 19) {
			ItemSelection.widgetId = widgetId;
			SlotSelection.selectedSlot = slot;
			client.itemSelectionState = 1;
		} else if (type == 56 || type == 37) {
			client.itemSelectionState = 0;
			ItemSelection.widgetId = -1;
		} else if (type == 1006 || type == 1007) {
			ItemDefinition item = VariantTable.lookup(id, 10);
			OpcodeTable.addChatMessage(0, 0, item.name, HuffmanCodec.emptyString);
		} else if (type == 2045) {
			EncodedString name = targets[i].substring((byte) 95, 5);
			UnderlayDefinition.addFriend(name.toLong((byte) 102), (byte) 0);
		} else if (type == 2051) {
			// Message: the private-message prompt for the name.
			ChatInput.openMessage(targets[i].substring((byte) 95, 5));
		} else if (type == WALK) {
			GameInput.walkTo(id, slot, 0);
		} else if (type == PLAYER) {
			Connection.out.putOpcode(11453, ChatInput.PLAYER_OPTION);
			Connection.out.writeByte(slot + 1, (byte) 0);
			Connection.out.putShort(14912, id);
		} else if (type == LOCATION) {
			Connection.out.putOpcode(11453, ChatInput.LOCATION_ACTION);
			Connection.out.writeByte(slot + 1, (byte) 0);
			Connection.out.putShort(14912, id >> 14 & 0x7fff);
			Connection.out.putShort(14912, RegionBase.baseX + (id & 0x7f));
			Connection.out.putShort(14912, DisplayState.baseY + (id >> 7 & 0x7f));
		}
	}

	static final int[] WIDGET_OPTIONS = {53, 25, 55, 48, 24};
	static final int[] ITEM_ACTIONS = {52, 6, 31, 43, 11};

	private static int indexOf(int[] list, int value) {
		for (int i = 0; i < list.length; i++)
			if (list[i] == value)
				return i;
		return -1;
	}
}
