import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The mouse in the game: the menu GameInput builds through AudioResampler.addWidgetMenuEntries for the
 * main interface under the pointer, a click choosing its top entry (SceneHelper.handleContentButton,
 * the packets in Connection.out), the entries for a player and a location on the tile and their
 * packets, the scrollbar, and the walk packet PathFinder.findPath writes.
 */
class InterfaceInputTest {
	private static final Container SOURCE = new Container();
	private static final int MAIN = 5;

	@BeforeEach
	void open() {
		Buffer.gameState = 30;
		Connection.out = new PacketStream(5000);
		SceneState.interfaces = new Widget[10][];
		LoginState.mainInterfaceId = MAIN;
		InterfaceState.fullscreenInterfaceId = -1;
		WidgetText.inventoryOverlayId = -1;
		RemoteArchive.chatInterfaceId = -1;
		ScreenState.menuOpen = false;
		AnimatedObject.inputListener.takeClick();
		AnimatedObject.inputListener.mouseReleased(event(MouseEvent.MOUSE_RELEASED, 0, 0, false));
	}

	@AfterEach
	void close() {
		LoginState.mainInterfaceId = -1;
		SceneState.interfaces = null;
		Dispatcher.localPlayer = null;
		GameDraw.scene = null;
		Mob.players[7] = null;
		client.playerOptions = new EncodedString[5];
		EntityUpdater.playerOptionsOnTop = new boolean[5];
	}

	private static MouseEvent event(int id, int x, int y, boolean right) {
		return new MouseEvent(SOURCE, id, 0L, right ? InputEvent.META_DOWN_MASK : 0, x, y, 1, false);
	}

	/** A left or right press at canvas (x, y), then one game cycle. */
	private static void click(int x, int y, boolean right) {
		AnimatedObject.inputListener.mouseMoved(event(MouseEvent.MOUSE_MOVED, x, y, false));
		AnimatedObject.inputListener.mousePressed(event(MouseEvent.MOUSE_PRESSED, x, y, right));
		GameInput.cycle();
		AnimatedObject.inputListener.mouseReleased(event(MouseEvent.MOUSE_RELEASED, x, y, right));
	}

	/** A widget of the main interface, at (x, y) of its parent. */
	private static Widget widget(int kind, int parent, int x, int y, int width, int height) {
		Widget widget = new Widget();
		widget.widgetKind = kind;
		widget.parentId = parent;
		widget.relativeX = widget.baseX = x;
		widget.relativeY = widget.baseY = y;
		widget.width = width;
		widget.height = height;
		widget.hoverRedirect = -1;
		return widget;
	}

	private static Widget button(int contentType, int x, int y) {
		Widget button = widget(4, 0, x, y, 40, 20);
		button.actionType = 1;
		button.contentType = contentType;
		button.tooltip = TestSupport.text("Press");
		return button;
	}

	/** Interface MAIN: a 300x200 layer at (10, 20) of the viewport holding the children. */
	private static void layout(Widget... children) {
		Widget[] widgets = new Widget[children.length + 1];
		widgets[0] = widget(0, -1, 10, 20, 300, 200);
		System.arraycopy(children, 0, widgets, 1, children.length);
		for (int i = 0; i < widgets.length; i++)
			widgets[i].id = (MAIN << 16) + i;
		SceneState.interfaces[MAIN] = widgets;
	}

	@Test
	void menuForTheWidgetUnderThePointer() {
		Widget button = button(0, 50, 120);
		layout(button);
		// The viewport is at (4, 4): the button covers canvas x 64..103, y 144..163.
		GameInput.buildMenu(70, 150);
		assertEquals(2, Menu.count);
		assertEquals(42, Menu.types[1]);
		assertEquals(button.id, Menu.widgetIds[1]);
		assertSame(button.tooltip, Menu.options[1]);
		// Level with the button's x but above its y (the y once came from the x value): Cancel only.
		GameInput.buildMenu(70, 80);
		assertEquals(1, Menu.count);

		// A right click opens the menu; a left click on its top row does the button: command 1.
		click(70, 150, true);
		assertTrue(ScreenState.menuOpen);
		click(Menu.x + 2, Menu.y + 20, false);
		assertFalse(ScreenState.menuOpen);
		// Its widget id (the low 16 bits of (5 << 16) + 1) and slot 0 as two shorts.
		assertArrayEquals(new byte[] {111, 0, 1, 0, 0}, TestSupport.sent());
	}

	@Test
	void playerAndLocationEntries() {
		LoginState.mainInterfaceId = -1;
		Player.plane = 0;
		Npc.scene = new Scene();
		RegionBase.baseX = 3000;
		DisplayState.baseY = 3200;
		// Location 3 with a second action on tile (20, 30), and player 7 standing on it.
		LocationDefinition tree = new LocationDefinition();
		LocCache.definitions.put(-7208, 3L, tree);
		tree.name = TestSupport.text("Tree");
		tree.actions[1] = TestSupport.text("Chop down");
		InteractiveObject object = new InteractiveObject();
		object.uid = 20 + (30 << 7) + (3 << 14) + (2 << 29);
		Npc.scene.addInteractiveObject(0, 20, 30, 1, 1, object);
		Player player = Mob.players[7] = new Player();
		player.name = TestSupport.text("bob");
		Npc.scene.addEntity(0, 20 * 128 + 64, 30 * 128 + 64, 0, 60, player, 0, 7 << 14, false);
		// Packet 223's options: the first on top, the third below Walk here.
		client.playerOptions[0] = TestSupport.text("Follow");
		EntityUpdater.playerOptionsOnTop[0] = true;
		client.playerOptions[2] = TestSupport.text("Trade with");
		EntityUpdater.playerOptionsOnTop[2] = false;
		GameDraw.scene = new GameDraw.SceneDrawer() {
			public void drawScene() {
			}

			public void drawModel(Model model, int x, int y, int zoom, int rotationX, int rotationY) {
			}

			public int tileAt(int x, int y) {
				return 20 << 8 | 30;
			}
		};
		GameInput.buildMenu(100, 100);
		String[] texts = new String[Menu.count];
		for (int i = 0; i < Menu.count; i++)
			texts[i] = TestSupport.string(Menu.text(i));
		assertArrayEquals(new String[] {"Cancel", "Trade with @whi@bob", "Walk here", "Chop down @cya@Tree", "Follow @whi@bob"}, texts);
		// Option 1 on player 7; action 2 on location 3 at (3020, 3230).
		Menu.choose(4);
		Menu.choose(3);
		assertArrayEquals(new byte[] {104, 1, 0, 7, 105, 2, 0, 3, 11, (byte) 204, 12, (byte) 158}, TestSupport.sent());
	}

	@Test
	void newFormatItemEntriesCarryTheirSlot() {
		Widget item = widget(5, 0, 0, 0, 32, 32);
		item.newFormat = true;
		item.isDraggable = true;
		item.itemId = 7;
		item.slotIndex = 3;
		layout(item);
		GameInput.buildMenu(20, 30);
		// Drop (type 11, the default fifth option) on slot 3 - 1 = 2 on top; Examine (1007) sinks
		// to just above Cancel.
		assertEquals(3, Menu.count);
		assertEquals(11, Menu.types[2]);
		assertEquals(2, Menu.slots[2]);
		assertEquals(1007, Menu.types[1]);
	}

	@Test
	void designScreenSendsTheLooks() {
		SettingsPanel.appearance = new AppearanceEncoder();
		int[] kits = new int[12];
		for (int part = 0; part < 7; part++)
			kits[EquipmentSlots.partSlots[part]] = 256 + 10 + part;
		SettingsPanel.appearance.setAppearance(kits, false, 7, new int[] {1, 2, 3, 0, 4}, -1);
		layout(button(318, 0, 0), button(326, 50, 0));
		// Colour button 318: part (318 - 314) / 2 = 2 back, 3 -> 2. Then Accept (326) sends 231.
		click(20, 30, false);
		click(70, 30, false);
		assertArrayEquals(new byte[] {(byte) 231, 0, 10, 11, 12, 13, 14, 15, 16, 1, 2, 2, 0, 4}, TestSupport.sent());
	}

	@Test
	void scrollbarDragAndArrow() {
		Widget list = widget(0, 0, 0, 0, 100, 100);
		list.scrollHeight = 400;
		layout(list);
		// The bar is at x 100 of the list: canvas x 114..129, the list's top at canvas y 24.
		AnimatedObject.inputListener.mousePressed(event(MouseEvent.MOUSE_PRESSED, 120, 74, false));
		AnimatedObject.inputListener.takeClick();
		GameInput.cycle();
		// Thumb (100 - 32) * 100 / 400 = 17; 50 down the track: 300 * (50 - 16 - 8) / 51 = 152.
		assertEquals(152, list.scrollPosition);
		// At the end of its track the list shows its last rows: 400 - 100.
		AnimatedObject.inputListener.mouseDragged(event(MouseEvent.MOUSE_DRAGGED, 120, 24 + 83, false));
		GameInput.cycle();
		assertEquals(300, list.scrollPosition);
		// Held on the down arrow (the last 16 pixels): 4 a cycle, as far as the end.
		AnimatedObject.inputListener.mouseDragged(event(MouseEvent.MOUSE_DRAGGED, 120, 120, false));
		list.scrollPosition = 0;
		for (int cycle = 0; cycle < 10; cycle++)
			GameInput.cycle();
		assertEquals(40, list.scrollPosition);
		for (int cycle = 0; cycle < 100; cycle++)
			GameInput.cycle();
		assertEquals(300, list.scrollPosition);
	}

	@Test
	void itemDraggedToAnotherSlotIsMovedAndSent() {
		Widget grid = widget(2, 0, 0, 0, 1, 2);
		grid.itemIds = new int[] {5, 0};
		grid.itemQuantities = new int[] {3, 0};
		grid.slotOffsetsY = new int[20];
		grid.slotOffsetsX = new int[20];
		layout(grid);
		// Slot 0 at canvas (14, 24), slot 1 below it: pressed on 0, dragged and released on 1.
		AnimatedObject.inputListener.mouseMoved(event(MouseEvent.MOUSE_MOVED, 20, 30, false));
		AnimatedObject.inputListener.mousePressed(event(MouseEvent.MOUSE_PRESSED, 20, 30, false));
		GameInput.cycle();
		AnimatedObject.inputListener.mouseDragged(event(MouseEvent.MOUSE_DRAGGED, 20, 62, false));
		GameInput.cycle();
		AnimatedObject.inputListener.mouseReleased(event(MouseEvent.MOUSE_RELEASED, 20, 62, false));
		GameInput.cycle();
		assertArrayEquals(new int[] {0, 5}, grid.itemIds);
		// The grid's packed id (5 << 16) + 1, then from slot 0 to slot 1.
		assertArrayEquals(new byte[] {109, 0, 5, 0, 1, 0, 0, 0, 1}, TestSupport.sent());
	}

	@Test
	void chatScrollbarScrollsBetweenNewestAndOldestLine() {
		ChatLayout.contentHeight = 7 + 10 * 14;
		ChatScroll.offset = 0;
		Npc.heldCycles = 0;
		try {
			// The up arrow, canvas (480, 357) 16x16, held: older lines, up to the oldest (147 - 77).
			AnimatedObject.inputListener.mousePressed(event(MouseEvent.MOUSE_PRESSED, 485, 360, false));
			AnimatedObject.inputListener.takeClick();
			GameInput.cycle();
			assertEquals(4, ChatScroll.offset);
			for (int cycle = 0; cycle < 20; cycle++)
				GameInput.cycle();
			assertEquals(70, ChatScroll.offset);
			// The thumb dragged to the track's foot: back to the newest line.
			AnimatedObject.inputListener.mouseDragged(event(MouseEvent.MOUSE_DRAGGED, 485, 417, false));
			GameInput.cycle();
			assertEquals(0, ChatScroll.offset);
		} finally {
			ChatLayout.contentHeight = 0;
		}
	}

	@Test
	void groundWalkPacket() {
		Dispatcher.localPlayer = new Player();
		Dispatcher.localPlayer.worldX = 10 * 128 + 64;
		Dispatcher.localPlayer.worldY = 20 * 128 + 64;
		Player.plane = 0;
		MenuSprite.collisionMaps[0] = new CollisionMap(104, 104);
		// A loaded region: every tile inside the border walkable.
		for (int x = 1; x < 103; x++)
			Arrays.fill(MenuSprite.collisionMaps[0].flags[x], 1, 103, 0);
		RegionBase.baseX = 3000;
		DisplayState.baseY = 3200;
		GroundItem.keysDown[82] = false;
		// Straight east to (14, 20): one waypoint, the end.
		assertTrue(GameInput.walkTo(14, 20, 0));
		assertArrayEquals(new byte[] {73, 5, (byte) (3014 >> 8), (byte) 3014, 0, (byte) (3220 >> 8), (byte) 3220}, TestSupport.sent());
		// Ctrl (Java key 17, the client's key 82) held: the run byte is 1.
		Connection.out.position = 0;
		Widget.processKeyQueue(127);
		SceneState.keyHandler.keyPressed(new KeyEvent(SOURCE, KeyEvent.KEY_PRESSED, 0L, 0, KeyEvent.VK_CONTROL, KeyEvent.CHAR_UNDEFINED));
		Widget.processKeyQueue(127);
		assertTrue(GameInput.walkTo(14, 20, 0));
		assertEquals(1, TestSupport.sent()[4]);
		SceneState.keyHandler.keyReleased(new KeyEvent(SOURCE, KeyEvent.KEY_RELEASED, 0L, 0, KeyEvent.VK_CONTROL, KeyEvent.CHAR_UNDEFINED));
		Widget.processKeyQueue(127);
		// Around the blocked tile (12, 20): (11, 19), then (13, 19) and (14, 20) as (dx + 128, dy)
		// from it.
		Connection.out.position = 0;
		MenuSprite.collisionMaps[0].flags[12][20] = 0x100;
		assertTrue(GameInput.walkTo(14, 20, 0));
		assertArrayEquals(new byte[] {73, 9, (byte) (3011 >> 8), (byte) 3011, 0, (byte) (3219 >> 8), (byte) 3219, (byte) 130, 0, (byte) 131, 1}, TestSupport.sent());
	}
}
