/**
 * The mouse and the keys in the game (states 30 and 35), once per game cycle: the keys are drained
 * into GroundItem.keysDown, the right-click menu is built for what lies under the pointer (the
 * open interfaces through EntityUpdater.buildInterfaceMenu, the split private chat through
 * PathFinder.buildSplitChatMenu, the players and locations on the tile, the ground), and this
 * cycle's click chooses a menu entry, opens the menu, picks a side tab (PathFinder.clickSideTab),
 * walks (minimap), or drags an item.
 * Areas of the 765x503 canvas: viewport (4,4) 512x334, side panel (553,205) 190x261, chat box
 * (17,357) 479x96, minimap (550,9) 152x152.
 */
final class GameInput {
	static Widget dragWidget;
	static int dragSlot;
	static int dragStartX;
	static int dragStartY;
	static int dragDefault = -1;

	static final int dragOffsetX() {
		return EntityUpdater.cursorX - dragStartX;
	}

	static final int dragOffsetY() {
		return MenuSprite.cursorY - dragStartY;
	}

	static final void cycle() {
		Widget.processKeyQueue(127);
		if (HuffmanCodec.reportedName == null)
			HuffmanCodec.reportedName = HuffmanCodec.emptyString;
		for (int ch; (ch = SceneState.KeyHandler.nextTyped()) != -1;)
			type(ch);
		if (SettingsPanel.appearance == null) {
			SettingsPanel.appearance = new AppearanceEncoder();
			SettingsPanel.appearance.setAppearance(null, false, 7, new int[5], -1);
		}
		int button = AnimatedObject.inputListener.takeClick();
		GameFrame.clickButton = button;
		Npc.heldCycles = AnimatedObject.MouseHandler.heldButton != 0 ? 1 : 0;
		int mouseX = EntityUpdater.cursorX;
		int mouseY = MenuSprite.cursorY;
		if (ScreenState.menuOpen) {
			if (button != 0) {
				ScreenState.menuOpen = false;
				if (button == 1)
					Menu.choose(Menu.entryAt(NetworkState.mouseX, EncodedString.mouseY));
			} else if (mouseX < Menu.x - 10 || mouseX > Menu.x + Menu.width + 10 || mouseY < Menu.y - 10 || mouseY > Menu.y + Menu.height + 10)
				ScreenState.menuOpen = false;
			return;
		}
		buildMenu(mouseX, mouseY);
		if (dragWidget != null && AnimatedObject.MouseHandler.heldButton == 0)
			endDrag();
		if (button == 1) {
			int x = NetworkState.mouseX;
			int y = EncodedString.mouseY;
			// A full-screen interface hides the minimap and the side tabs.
			boolean panels = InterfaceState.fullscreenInterfaceId == -1;
			if (panels && x >= 550 && x < 702 && y >= 9 && y < 161)
				walkMinimap(x - 626, y - 85);
			else if (panels && (y >= 168 && y < 205 && x >= 539 || y >= 466 && x >= 540)) {
				PathFinder.clickSideTab((byte) 29);
				if (TabState.currentTab == DeltaInfo.flashingTab)
					DeltaInfo.flashingTab = -1;
			} else if (HoverState.widgetId != -1 && Menu.count > 1) {
				// A press on an item starts a drag; its release swaps slots or does the entry.
				dragWidget = WidgetRoot.getWidget(HoverState.widgetId, (byte) 0);
				dragSlot = ClientState.hoveredSlot;
				dragStartX = x;
				dragStartY = y;
				dragDefault = Menu.count - 1;
			} else if (Menu.count > 1)
				Menu.choose(Menu.count - 1);
		} else if (button == 2 && Menu.count > 1)
			Menu.openAt(NetworkState.mouseX, EncodedString.mouseY, InterfaceDraw.font(2));
	}

	/** Builds this cycle's menu for the pointer at (mouseX, mouseY); over the chat box's scrollbar it scrolls the chat. */
	static final void buildMenu(int mouseX, int mouseY) {
		Menu.reset();
		OverlayDefinition.hoveredWidget = -1;
		GroundItem.hoveredTooltipIndex = -1;
		HoverState.widgetId = -1;
		ItemDefinition.mainHoveredWidget = -1;
		CollisionMap.sidebarHoverId = -1;
		ClientState.chatHoverWidgetId = -1;
		if (InterfaceState.fullscreenInterfaceId != -1) {
			EntityUpdater.buildInterfaceMenu((byte) 89, 0, 503, 765, InterfaceState.fullscreenInterfaceId, 0, mouseY, mouseX, 0);
			// Its side interface (packet 195), drawn over it.
			if (UnderlayDefinition.fullscreenSidebarId != -1)
				EntityUpdater.buildInterfaceMenu((byte) 89, 0, 503, 765, UnderlayDefinition.fullscreenSidebarId, 0, mouseY, mouseX, 0);
			ItemDefinition.mainHoveredWidget = OverlayDefinition.hoveredWidget;
			Menu.sinkExamine();
			return;
		}
		if (mouseX >= 4 && mouseX < 516 && mouseY >= 4 && mouseY < 338) {
			if (LoginState.mainInterfaceId != -1)
				EntityUpdater.buildInterfaceMenu((byte) 89, 4, 338, 516, LoginState.mainInterfaceId, 4, mouseY, mouseX, 0);
			else {
				int tile = GameDraw.scene != null ? GameDraw.scene.tileAt(mouseX - 4, mouseY - 4) : pickTile(mouseX - 4, mouseY - 4);
				int[] uids = GameDraw.scene != null ? GameDraw.scene.uidsAt(mouseX - 4, mouseY - 4) : new int[0];
				sceneEntries(uids, false);
				if (tile != -1)
					Menu.add(tile >> 8, Menu.walkText, 0, tile & 0xff, Menu.WALK, HuffmanCodec.emptyString);
				sceneEntries(uids, true);
			}
			ItemDefinition.mainHoveredWidget = OverlayDefinition.hoveredWidget;
		}
		int side = sidebarId();
		if (side != -1 && mouseX >= 553 && mouseX < 743 && mouseY >= 205 && mouseY < 466) {
			OverlayDefinition.hoveredWidget = -1;
			EntityUpdater.buildInterfaceMenu((byte) 89, 553, 466, 743, side, 205, mouseY, mouseX, 1);
			CollisionMap.sidebarHoverId = OverlayDefinition.hoveredWidget;
		}
		if (RemoteArchive.chatInterfaceId != -1 && mouseX >= 17 && mouseX < 496 && mouseY >= 357 && mouseY < 453) {
			OverlayDefinition.hoveredWidget = -1;
			EntityUpdater.buildInterfaceMenu((byte) 89, 17, 453, 496, RemoteArchive.chatInterfaceId, 357, mouseY, mouseX, 2);
			ClientState.chatHoverWidgetId = OverlayDefinition.hoveredWidget;
		}
		ChatScroll.drag(mouseX, mouseY);
		PathFinder.buildSplitChatMenu(9767);
		Menu.sinkExamine();
	}

	/**
	 * The entries for the players and locations of uids (GameDraw.SceneDrawer.uidsAt): the players'
	 * options that packet 223 puts on top (EntityUpdater.playerOptionsOnTop) when onTop, else the others,
	 * which go below Walk here; the locations' actions go on top. A location's uid is one the
	 * scene holds on the tile it names; a player's is its index << 14 (bits 25 to 31 clear, as bit
	 * 29 marks an NPC). Each thing's first option is added last, so it stands highest.
	 */
	static final void sceneEntries(int[] uids, boolean onTop) {
		for (int uid : uids) {
			if (Npc.scene.getObjectConfig(Player.plane, uid & 0x7f, uid >> 7 & 0x7f, uid) != -1) {
				LocationDefinition location = LocCache.getDefinition(uid >> 14 & 0x7fff, (byte) 125);
				EncodedString target = SceneGraphic.joinTexts(88, new EncodedString[] { Menu.locationColor, location.name });
				for (int action = 4; onTop && action >= 0; action--)
					if (location.actions[action] != null)
						Menu.add(uid, location.actions[action], 0, action, Menu.LOCATION, target);
			} else if ((uid & 0xfe003fff) == 0 && Mob.players[uid >> 14] != null) {
				EncodedString target = SceneGraphic.joinTexts(88, new EncodedString[] { RegionBase.colorPrefix, Mob.players[uid >> 14].name });
				for (int option = 4; option >= 0; option--)
					if (client.playerOptions[option] != null && EntityUpdater.playerOptionsOnTop[option] == onTop)
						Menu.add(uid >> 14, client.playerOptions[option], 0, option, Menu.PLAYER, target);
			}
		}
	}

	/** The side-panel interface: the inventory overlay, else the selected tab's. */
	static final int sidebarId() {
		if (WidgetText.inventoryOverlayId != -1)
			return WidgetText.inventoryOverlayId;
		int tab = TabState.currentTab;
		return tab >= 0 && tab < Config.tabInterfaces.length ? Config.tabInterfaces[tab] : -1;
	}

	/** Whether the open main interface has the report name (content type 600). */
	static final boolean reportOpen() {
		int id = LoginState.mainInterfaceId;
		if (id == -1 || !Renderer.loadInterface(id, 0))
			return false;
		for (Widget widget : SceneState.interfaces[id])
			if (widget != null && widget.contentType == 600)
				return true;
		return false;
	}

	/**
	 * An item drag ends: onto another slot of the same grid it swaps them and tells the server
	 * (ChatInput.ITEM_MOVE), else it was a click.
	 */
	static final void endDrag() {
		Widget widget = dragWidget;
		dragWidget = null;
		int moved = Math.abs(dragOffsetX()) + Math.abs(dragOffsetY());
		if (moved > 5 && HoverState.widgetId == widget.id && ClientState.hoveredSlot != dragSlot) {
			widget.swapEntries(dragSlot, false, ClientState.hoveredSlot);
			Connection.out.putOpcode(11453, ChatInput.ITEM_MOVE);
			Connection.out.writeInt(0, widget.id);
			Connection.out.putShort(14912, dragSlot);
			Connection.out.putShort(14912, ClientState.hoveredSlot);
			return;
		}
		if (moved <= 5 && dragDefault > 0 && dragDefault < Menu.count)
			Menu.choose(dragDefault);
	}

	/**
	 * The tile under viewport pixel (x, y) as x << 8 | y, or -1: the pointer's ray, turned back
	 * through the projection DrawUtil.projectToScreen uses (centre (256,167), focal 512, camera
	 * ViewState.cameraX, Hashing.cameraY, height GameState.cameraZ, yaw ActorInfo.cameraYaw, pitch
	 * ViewAngles.pitch), meets the ground at the local player's height.
	 */
	static final int pickTile(int x, int y) {
		Player player = Dispatcher.localPlayer;
		if (player == null)
			return -1;
		double yaw = ActorInfo.cameraYaw * Math.PI / 1024.0;
		double pitch = ViewAngles.pitch * Math.PI / 1024.0;
		double side = (x - 256) / 512.0;
		double down = (y - 167) / 512.0;
		double forward = Math.cos(pitch) - down * Math.sin(pitch);
		double dz = Math.sin(pitch) + down * Math.cos(pitch);
		double dx = side * Math.cos(yaw) - forward * Math.sin(yaw);
		double dy = side * Math.sin(yaw) + forward * Math.cos(yaw);
		int ground = Heights.getHeight((byte) 0, Player.plane, player.worldX, player.worldY);
		if (dz <= 0.001)
			return -1;
		double t = (ground - GameState.cameraZ) / dz;
		int tileX = (int) Math.floor((ViewState.cameraX + t * dx) / 128.0);
		int tileY = (int) Math.floor((Hashing.cameraY + t * dy) / 128.0);
		if (tileX < 0 || tileY < 0 || tileX >= 104 || tileY >= 104)
			return -1;
		return tileX << 8 | tileY;
	}

	/** A minimap click (dx, dy) pixels from its centre: 4 pixels a tile around the local player, north up. */
	static final void walkMinimap(int dx, int dy) {
		Player player = Dispatcher.localPlayer;
		if (player == null)
			return;
		int tileX = player.worldX + dx * 32 >> 7;
		int tileY = player.worldY - dy * 32 >> 7;
		if (walkTo(tileX, tileY, 1)) {
			// The 14 bytes walk packet 236 declares after the path: the click, the camera and
			// the player's position.
			Connection.out.putShort(14912, dx);
			Connection.out.putShort(14912, dy);
			Connection.out.putShort(14912, ActorInfo.cameraYaw);
			Connection.out.putShort(14912, ViewAngles.pitch);
			Connection.out.putShort(14912, player.worldX >> 7);
			Connection.out.putShort(14912, player.worldY >> 7);
			Connection.out.putShort(14912, 89);
		}
	}

	/** Finds the path from the local player to tile (x, y) and sends walk packet 73 (ground) or 236 (minimap). */
	static final boolean walkTo(int x, int y, int walkType) {
		Player player = Dispatcher.localPlayer;
		if (player == null || x < 0 || y < 0 || x >= 104 || y >= 104)
			return false;
		return PathFinder.findPath(0, 0, player.worldX >> 7, x, (byte) 91, 0, walkType == 1, 0, 0, player.worldY >> 7, y, walkType);
	}

	/**
	 * A typed character: with the abuse report open it types the reported name; otherwise
	 * ChatInput.type takes it (an open prompt, or the chat input line).
	 */
	static final void type(int ch) {
		if (!InputState.active) {
			// With the abuse report open (a content-type 600 widget shows the name), the keys
			// type the name its buttons 601-613 send.
			if (reportOpen()) {
				EncodedString name = ChatInput.edit(HuffmanCodec.reportedName, ch, 12);
				if (name != null)
					HuffmanCodec.reportedName = name;
				return;
			}
		}
		// The prompts and the chat input line.
		ChatInput.type(ch);
	}
}
