import java.awt.Graphics;

/**
 * The game frame, drawn once per loop pass while the game runs: with a fullscreen interface open
 * SceneHelper.drawFrame draws it; otherwise the nine border pieces (ItemDefinition.paintAll, on a
 * full redraw), the viewport with the open interfaces over the scene, the side panel with its
 * tabs (ClientState.repaintCanvas blits it), the minimap and the chat box
 * (StringDecoder.drawChatPanel), and over them the right-click menu or the tooltip
 * (Renderer.drawExtras).
 */
final class GameDraw {
	/** The 512x334 scene view at (4,4) of the canvas. */
	static ImageBuffer viewport;
	/** The 479x96 chat box at (17,357). */
	static ImageBuffer chatBox;

	/** Draws the scene into the active raster (the viewport); set by the scene renderer. */
	interface SceneDrawer {
		void drawScene();

		/** A widget's model centred at (x, y) of the active raster, at the widget's zoom and turns. */
		void drawModel(Model model, int x, int y, int zoom, int rotationX, int rotationY);

		/**
		 * The scene tile drawn at viewport pixel (x, y) as tileX << 8 | tileY, or -1 for none; by
		 * default the ground under the pointer's ray of a 3-D view (GameInput.pickTile).
		 */
		default int tileAt(int x, int y) {
			return GameInput.pickTile(x, y);
		}

		/**
		 * The uids of what is drawn at viewport pixel (x, y); by default, on the tile tileAt gives,
		 * the locations (wall, wall decoration, object, ground decoration, with the uids
		 * Projectile.placeLocation gives them), then the frame's entities (a player's uid is its
		 * index << 14, an NPC's has bit 29 set, a projectile's or graphic's is -1 and left out).
		 */
		default int[] uidsAt(int x, int y) {
			Scene scene = Npc.scene;
			int tile = tileAt(x, y);
			if (scene == null || tile == -1)
				return new int[0];
			int plane = Player.plane;
			int tileX = tile >> 8;
			int tileY = tile & 0xff;
			SceneHandler decoration = scene.getWallDecoration(plane, tileX, tileY);
			int[] uids = new int[4 + scene.entityCount];
			int count = 0;
			for (int uid : new int[] { scene.getWallUid(plane, tileX, tileY), decoration == null ? 0 : decoration.uid,
					scene.getInteractiveUid(plane, tileX, tileY), scene.getFloorDecorationUid(plane, tileX, tileY) })
				if (uid != 0)
					uids[count++] = uid;
			for (int i = 0; i < scene.entityCount; i++) {
				int[] data = scene.entityData[i];
				if (data[0] == plane && data[1] >> 7 == tileX && data[2] >> 7 == tileY && data[6] != -1)
					uids[count++] = data[6];
			}
			return java.util.Arrays.copyOf(uids, count);
		}
	}

	static SceneDrawer scene;

	static final void prepare() {
		if (viewport != null)
			return;
		viewport = new ImageBuffer(512, 334);
		chatBox = new ImageBuffer(479, 96);
		ActorInfo.mainBuffer = new ImageBuffer(765, 503);
		GameScreen.sidePanelImage = new ImageBuffer(190, 298);
		SceneGraphic.topBorder = border(765, 4);
		MenuSprite.leftBorder = border(4, 334);
		SkillSprite.minimapArea = border(206, 201);
		Overlay.overlayImage = border(43, 201);
		World.sideLeftBorder = border(37, 298);
		AnimatedObject.sidePanelRightBorder = border(22, 298);
		Chatbox.chatTopBorder = border(516, 19);
		WidgetSprite.chatBorder = border(496, 146);
		AppearanceEncoder.chatRightBorder = border(20, 146);
		if (ChatResources.chatFont == null)
			ChatResources.chatFont = InterfaceDraw.font(1);
		if (TextUtil.titleFont == null)
			TextUtil.titleFont = InterfaceDraw.font(2);
		if (SceneHandler.splitChatFont == null)
			SceneHandler.splitChatFont = InterfaceDraw.font(1);
		// The hit marks' numbers.
		if (SceneGraphic.smallFont == null)
			SceneGraphic.smallFont = InterfaceDraw.font(0);
		Palette.fullRedraw = true;
	}

	private static ImageBuffer border(int width, int height) {
		ImageBuffer image = new ImageBuffer(width, height);
		Raster.fillRect(0, 0, width, height, 0x3e3529);
		return image;
	}

	static final void frame() {
		prepare();
		if (InterfaceState.fullscreenInterfaceId != -1) {
			Renderer.originX = 0;
			Renderer.originY = 0;
			SceneHelper.drawFrame(0);
			return;
		}
		if (Palette.fullRedraw) {
			ItemDefinition.paintAll(205);
			Palette.fullRedraw = false;
		}
		Graphics graphics = GameFrame.canvas.getGraphics();
		if (graphics == null)
			return;
		viewport.activate((byte) 90);
		Raster.refresh();
		// What is projected with the camera shakes with it.
		GameCamera.shake();
		if (scene != null)
			scene.drawScene();
		MobUpdates.drawOverheads();
		GameCamera.steady();
		Tilemap.prepareLayer(0, StringDecoder.walkableInterfaceId);
		Tilemap.prepareLayer(0, LoginState.mainInterfaceId);
		Tilemap.prepareLayer(0, GameInput.sidebarId());
		Tilemap.prepareLayer(0, RemoteArchive.chatInterfaceId);
		if (StringDecoder.walkableInterfaceId != -1)
			Renderer.drawInterface(0, StringDecoder.walkableInterfaceId, 334, (byte) -5, 0, 0, 512);
		if (LoginState.mainInterfaceId != -1)
			Renderer.drawInterface(0, LoginState.mainInterfaceId, 334, (byte) -5, 0, 0, 512);
		splitChat();
		overlays(4, 4);
		viewport.draw(0, 4, graphics, 4);

		GameScreen.sidePanelImage.activate((byte) 90);
		Raster.fillRect(0, 0, 190, 298, 0x3e3529);
		int side = GameInput.sidebarId();
		if (side != -1)
			Renderer.drawInterface(0, side, 261, (byte) -5, 0, 0, 190);
		tabs(553, 205);
		overlays(553, 205);
		ClientState.repaintCanvas(40);

		SkillSprite.minimapArea.activate((byte) 90);
		Raster.fillRect(0, 0, 206, 201, 0x3e3529);
		minimap(34, 5);
		tabs(516, 4);
		overlays(516, 4);
		SkillSprite.minimapArea.draw(0, 516, graphics, 4);
		Overlay.overlayImage.activate((byte) 90);
		Raster.fillRect(0, 0, 43, 201, 0x3e3529);
		tabs(722, 4);
		Overlay.overlayImage.draw(0, 722, graphics, 4);
		graphics.dispose();

		StringDecoder.drawChatPanel(false);
	}

	/** The menu or tooltip over the image whose canvas origin is (x, y). */
	private static void overlays(int x, int y) {
		Renderer.originX = x;
		Renderer.originY = y;
		Renderer.drawExtras(-1);
	}

	/** Left and right x of the 14 side tabs, as PathFinder.clickSideTab hit-tests them. */
	static final int[] TAB_LEFT = {539, 569, 597, 625, 666, 694, 722, 540, 572, 599, 627, 669, 696, 724};
	static final int[] TAB_RIGHT = {573, 599, 627, 669, 696, 724, 756, 574, 602, 629, 671, 699, 726, 758};

	/**
	 * The side tabs that have an interface over an image at canvas origin (x, y); the selected one
	 * red, the flashing one (DeltaInfo.flashingTab) changing every 20 cycles.
	 */
	static final void tabs(int x, int y) {
		for (int tab = 0; tab < 14; tab++) {
			if (Config.tabInterfaces[tab] == -1)
				continue;
			int tabY = (tab < 7 ? 168 : 466) - y;
			int width = TAB_RIGHT[tab] - TAB_LEFT[tab];
			boolean red = (TabState.currentTab == tab) ^ (tab == DeltaInfo.flashingTab && BaseNode.gameCycle % 40 < 20);
			Raster.fillRect(TAB_LEFT[tab] - x, tabY, width, 36, red ? 0x7f1f1f : 0x5d5447);
			Raster.drawRect(TAB_LEFT[tab] - x, tabY, width, 36, 0);
		}
	}

	/**
	 * A 152x152 window of MapImages.minimap (4 pixels a tile, 48 border) around the local player,
	 * with the map function icons MusicDevice.drawMinimap placed centred on their tiles.
	 */
	static final void minimap(int x, int y) {
		Player player = Dispatcher.localPlayer;
		if (player == null)
			return;
		Sprite map = MapImages.minimap;
		int centreX = 48 + (player.worldX >> 5);
		int centreY = 464 - (player.worldY >> 5);
		for (int row = 0; row < 152; row++) {
			int mapY = centreY - 76 + row;
			if (mapY < 0 || mapY >= map.height)
				continue;
			for (int column = 0; column < 152; column++) {
				int mapX = centreX - 76 + column;
				if (mapX >= 0 && mapX < map.width)
					Raster.pixels[x + column + (y + row) * Raster.pixelWidth] = map.pixels[mapX + mapY * map.width];
			}
		}
		Raster.setClip(x, y, x + 152, y + 152);
		for (int marker = 0; marker < ClientState.markerCount; marker++) {
			Sprite icon = SharedState.markerSprites[marker];
			if (icon != null)
				icon.draw(x + 78 + MapRenderer.markerX[marker] * 4 - (player.worldX >> 5) - icon.width / 2,
						y + 74 - NodeList.markerY[marker] * 4 + (player.worldY >> 5) - icon.height / 2);
		}
		Raster.resetClip();
		Raster.fillRect(x + 75, y + 75, 3, 3, 0xffffff);
	}

	/**
	 * The split private chat (CollisionMap.splitPrivateChat set: the chat box leaves it out) over the
	 * viewport, in the rows PathFinder.buildSplitChatMenu answers clicks on: newest lowest, up from
	 * y 329 (a row higher while Widget.rowOffset is set), 13 apart, at most 5, with its filter. A
	 * received message (type 3, 7 from a crowned name) reads "From NAME: text", a sent one (6) "To
	 * NAME: text", a friend's login notice (5) its text.
	 */
	static final void splitChat() {
		if (CollisionMap.splitPrivateChat == 0)
			return;
		BitmapFont font = SceneHandler.splitChatFont;
		int row = Widget.rowOffset != 0 ? 1 : 0;
		for (int index = 0; index < 100 && row < 5; index++) {
			EncodedString text = Mob.chatMessages[index];
			EncodedString name = SceneHelper.chatNames[index];
			int type = HuffmanCodec.chatTypes[index];
			int crown = name == null ? 0 : name.startsWith((byte) 116, LoginState.tagPrefix) ? 1 : name.startsWith((byte) 116, Widget.iconTag) ? 2 : 0;
			if (crown != 0)
				name = name.substring((byte) 95, 5);
			int y = 329 - 13 * row;
			if (text != null && (type == 3 || type == 7) && (type == 7 || ScreenState.privateChatMode == 0 || ScreenState.privateChatMode == 1 && FriendCheck.isFriend(name, -32624))) {
				EncodedString from = SceneGraphic.joinTexts(88, new EncodedString[] { ChatDialogs.fromLabel, AudioResampler.blankText });
				font.drawTagged(from, 4, y, 0x00ffff, true);
				int x = 4 + font.measurePlain(from);
				if (crown != 0) {
					GameAssets.crownIcons[crown - 1].draw(x, y - 12);
					x += 14;
				}
				font.drawTagged(SceneGraphic.joinTexts(88, new EncodedString[] { name, IsaacRandom.colon, text }), x, y, 0x00ffff, true);
				row++;
			} else if (text != null && (type == 5 || type == 6) && ScreenState.privateChatMode < 2) {
				font.drawTagged(type == 5 ? text : SceneGraphic.joinTexts(88, new EncodedString[] { ClanTexts.label, PrivateChat.tellsText, name, IsaacRandom.colon, text }), 4, y, 0x00ffff, true);
				row++;
			}
		}
	}

	/** A widget's model, through the scene renderer; nothing is drawn without one. */
	static final void drawWidgetModel(Model model, int x, int y, Widget widget) {
		if (scene != null)
			scene.drawModel(model, x, y, widget.zoom, widget.rotationX, widget.rotation != 0 ? widget.rotation : widget.rotationY);
	}
}
