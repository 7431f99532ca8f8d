/*
 * Drives the client's packet handler from end to end. Each test writes framed packets into the
 * server side of a socket that TestSupport connects, and feed calls CollisionMap.handlePacket
 * until it returns false. The test then checks the static client state that each opcode changed.
 * Setup puts the game in state 30 with an empty table of 100 interface groups, and teardown
 * disconnects and drops that table; only these statics are set here. Interface groups come from
 * widget, which fills one group slot with a single widget. The last test also runs a local web
 * server to catch the error reports the handler sends.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.applet.Applet;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.Socket;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Server packets fed as bytes through the game connection into CollisionMap.handlePacket. */
class ServerPacketTest {

	/**
	 * The far end of the game connection. Packets are written into it, and it is closed after each
	 * test, or partway through a test once the client has dropped the connection.
	 */
	private Socket server;

	@BeforeEach
	void connect() throws IOException {
		server = TestSupport.connect();
		// State 30 is the one that full-screen packet 195 moves to 35 and packet 180 moves back
		// to, as interfacesOpenAndClose checks.
		Buffer.gameState = 30;
		// Starts with 100 empty group slots. The widget helper fills ids 10 to 22, and a closed
		// interface is checked by its slot going back to null.
		SceneState.interfaces = new Widget[100][];
	}

	@AfterEach
	void close() throws IOException {
		TestSupport.disconnect(server);
		// Set back to null so a test that needs no table at all, such as
		// inventoryBeforeAnyInterfaceWasDrawn, starts from a known state.
		SceneState.interfaces = null;
	}

	/** Sends the packets and lets handlePacket read until it returns false; the count it handled. */
	private int feed(TestSupport.Packet... packets) throws Exception {
		TestSupport.send(server, packets);
		int handled = 0;
		// Each true return is one packet consumed, even one that ends in an error report (those
		// tests expect 1). Logout's packet counts 0 because the stream is gone.
		while (CollisionMap.handlePacket(false))
			handled++;
		return handled;
	}

	/** Interface group id with one widget, packed id id << 16. */
	private static Widget widget(int id) {
		Widget widget = new Widget();
		// Packs the group into the high 16 bits and child 0 into the low bits, the same 4-byte id
		// the packets carry (20 << 16 in widgetState).
		widget.id = id << 16;
		// Replaces the whole group, so a second call with the same id drops the earlier widget.
		SceneState.interfaces[id] = new Widget[] {widget};
		return widget;
	}

	@Test
	void interfacesOpenAndClose() throws Exception {
		for (int id = 10; id <= 19; id++)
			widget(id);
		// Opcode 237 opens group 10 as the main interface: one packet gives one true return.
		assertEquals(1, feed(new TestSupport.Packet(237).s(10)));
		assertEquals(10, LoginState.mainInterfaceId);
		// Opcode 118 opens an inventory overlay, closes the main interface and unloads that
		// interface's group.
		feed(new TestSupport.Packet(118).s(11));
		assertEquals(-1, LoginState.mainInterfaceId);
		assertNull(SceneState.interfaces[10], "the closed interface is unloaded");
		assertEquals(11, WidgetText.inventoryOverlayId);
		// Cleared first, so the assert sees only the flag set by the next packet.
		GroupCache.dirty = false;
		feed(new TestSupport.Packet(118).s(11));
		assertTrue(GroupCache.dirty, "the side panel is redrawn with no main interface open too");
		// Opcode 84 takes main interface 12 from the short, then the overlay id 13, which is sent
		// with 128 added to its byte.
		feed(new TestSupport.Packet(84).s(12).b(0).b(13 + 128));
		assertEquals(12, LoginState.mainInterfaceId);
		assertEquals(13, WidgetText.inventoryOverlayId);
		feed(new TestSupport.Packet(132));
		assertEquals(1, InputState.inputDialogType);
		// Opcode 208 opens a chat interface, and as the asserts show it also closes the main
		// interface and the overlay.
		feed(new TestSupport.Packet(208).b(14).b(0));
		assertEquals(14, RemoteArchive.chatInterfaceId);
		assertEquals(-1, LoginState.mainInterfaceId);
		assertEquals(-1, WidgetText.inventoryOverlayId);
		// Opcode 124 opens input dialog type 2 and drops the chat interface. Opcodes 185 and 56
		// then open a dialog interface and a walkable interface.
		feed(new TestSupport.Packet(124), new TestSupport.Packet(185).s(15), new TestSupport.Packet(56).s(16));
		assertEquals(-1, RemoteArchive.chatInterfaceId, "an input dialog replaces the chat interface");
		assertEquals(2, InputState.inputDialogType);
		assertEquals(15, QueueSlot.dialogInterfaceId);
		assertEquals(16, StringDecoder.walkableInterfaceId);
		// 65535 is none: the walkable interface closes, and the next one opens.
		assertEquals(2, feed(new TestSupport.Packet(56).s(65535), new TestSupport.Packet(56).s(0)));
		assertEquals(0, StringDecoder.walkableInterfaceId);
		assertNotNull(DiskRequest.stream, "the session goes on");
		// Opcode 195 takes sidebar 17 from the first bytes and full-screen interface 18 from the
		// short. It moves the game state to 35 and clears the input dialog.
		feed(new TestSupport.Packet(195).b(17).b(0).s(18));
		assertEquals(18, InterfaceState.fullscreenInterfaceId);
		assertEquals(17, UnderlayDefinition.fullscreenSidebarId);
		assertEquals(35, Buffer.gameState);
		assertEquals(0, InputState.inputDialogType);
		// The sidebar is the same and only the full-screen id changes, so only the old full-screen
		// group is unloaded.
		feed(new TestSupport.Packet(195).b(17).b(0).s(19));
		assertEquals(19, InterfaceState.fullscreenInterfaceId);
		assertNull(SceneState.interfaces[18]);
		assertNotNull(SceneState.interfaces[17], "the same sidebar stays loaded");
		// Opcode 180 closes both interfaces and returns the game to state 30.
		feed(new TestSupport.Packet(180));
		assertEquals(-1, InterfaceState.fullscreenInterfaceId);
		assertEquals(-1, UnderlayDefinition.fullscreenSidebarId);
		assertEquals(30, Buffer.gameState);
		// A full-screen interface without a side one (65535), then all closed.
		assertEquals(2, feed(new TestSupport.Packet(195).b(255).b(255).s(18), new TestSupport.Packet(180)));
		assertEquals(-1, UnderlayDefinition.fullscreenSidebarId);
		assertNotNull(DiskRequest.stream);
	}

	@Test
	void widgetState() throws Exception {
		Widget widget = widget(20);
		int id = 20 << 16;
		widget.widgetKind = 0;
		// The scroll limit is scrollHeight minus height, 300 - 100 = 200, so packet 182's value of
		// 500 ends as 200.
		widget.height = 100;
		widget.scrollHeight = 300;
		// Packet 3's offsets are added to the base position: 40 - 5 = 35 and 50 + 6 = 56.
		widget.baseX = 40;
		widget.baseY = 50;
		// Nonzero, so that packet 24's reset to frame 0 can be seen.
		widget.animationFrame = 3;
		// The opcodes in order: 110 text, 24 sequence, 231 color, 3 offset, 182 scroll, 115
		// hidden, 117 packed value, and 142 angles and zoom. All of them are read in one feed. In
		// packet 231, the bytes 0 and 0x7c carry red at 31, and 31 << 3 in the red byte gives
		// 0xf80000.
		feed(new TestSupport.Packet(110).i(id).text("Hello"), new TestSupport.Packet(24).s(77).i(id), new TestSupport.Packet(231).b(0).b(0x7c).i(id),
				new TestSupport.Packet(3).i(id).s(-5).s(6), new TestSupport.Packet(182).s(500).i(id), new TestSupport.Packet(115).b(1).i(id),
				new TestSupport.Packet(117).s(2).s(3 + 128).i(id), new TestSupport.Packet(142).s(11).b(12 + 128).b(0).s(13).i(id));
		assertEquals("Hello", TestSupport.string(widget.text));
		assertEquals(77, widget.sequenceId, "the model widget's sequence");
		assertEquals(0, widget.animationFrame, "a new animation starts at its first frame");
		assertEquals(0xf80000, widget.color, "15-bit red becomes 24-bit red");
		assertEquals(35, widget.relativeX);
		assertEquals(56, widget.relativeY);
		assertEquals(200, widget.scrollPosition, "clamped to the content below the view");
		assertTrue(widget.isHidden);
		// The two shorts pack as first << 16 | second, and the 128 added on the wire to the second
		// is taken off on reading.
		assertEquals(2 << 16 | 3, widget.packedValue);
		assertEquals(11, widget.rotationX);
		assertEquals(12, widget.zoom);
		assertEquals(13, widget.rotationY);
		// Opcode 250 builds model id 261 from the bytes 5 (sent plus 128) and 1, that is 5 + 256,
		// and sets model type 1.
		feed(new TestSupport.Packet(250).b(5 + 128).b(1).i(id));
		assertEquals(1, widget.modelType);
		assertEquals(261, widget.modelId);
		// Opcode 160 uses the same two-byte form and gives model type 2 with id 6.
		feed(new TestSupport.Packet(160).b(6 + 128).b(0).i(id));
		assertEquals(2, widget.modelType);
		assertEquals(6, widget.modelId);
	}

	@Test
	void inventoriesWholePartialCleared() throws Exception {
		Widget widget = widget(21);
		int id = 21 << 16;
		// Prefilled with 9, so any slot the packets leave alone would show up in the asserts.
		widget.itemIds = new int[] {9, 9, 9, 9};
		widget.itemQuantities = new int[] {9, 9, 9, 9};
		// Opcode 12 sends a whole inventory of 2 entries. Each entry has a quantity byte (5 sent
		// plus 128) and then an item short. A byte that decodes to 255 means a 4-byte quantity
		// follows, here 70000. Slots past the count end as 0.
		feed(new TestSupport.Packet(12).i(id).s(2).b(5 + 128).b(100).b(0).b(255 + 128).i(70000).b(101).b(0));
		assertArrayEquals(new int[] {100, 101, 0, 0}, widget.itemIds);
		assertArrayEquals(new int[] {5, 70000, 0, 0}, widget.itemQuantities);
		// Opcode 214 updates single slots and leaves the rest unchanged: slot 3 gets item 200 with
		// quantity 7, item 0 empties slot 0, and slot 1 keeps 101.
		feed(new TestSupport.Packet(214).i(id).b(-3 & 0xff).s(200).b(7).b(0).s(0));
		assertArrayEquals(new int[] {0, 101, 0, 200}, widget.itemIds);
		assertArrayEquals(new int[] {0, 70000, 0, 7}, widget.itemQuantities);
		// Opcode 174 clears the whole inventory.
		feed(new TestSupport.Packet(174).i(id));
		for (int slot = 0; slot < 4; slot++)
			assertTrue(widget.itemIds[slot] <= 0, "slot " + slot + " empty");
		assertArrayEquals(new int[4], widget.itemQuantities, "the amounts are cleared too");
	}

	/** Right after the login no interface has been drawn; the inventory's group is loaded for it. */
	@Test
	void inventoryBeforeAnyInterfaceWasDrawn() throws Exception {
		CachePacker packer = new CachePacker();
		// Group 4 is packed into a cache archive with a layer and an item grid. The grid is child
		// 1, the widget the packet addresses as 4 << 16 | 1.
		packer.add(1, 4, null, CacheBuilder.layer(-1, 0, 0, 190, 261, -1), CacheBuilder.itemGrid(0, 16, 10, 4, 7, "Drop"));
		GroupCache.archive = TestSupport.archive(packer, 1);
		// With no interface table at all, the handler has to load the group from
		// GroupCache.archive before it can write the slot.
		SceneState.interfaces = null;
		try {
			feed(new TestSupport.Packet(214).i(4 << 16 | 1).b(-2 & 0xff).s(200).b(7));
			assertEquals(200, WidgetRoot.getWidget(4 << 16 | 1, (byte) 0).itemIds[2]);
			assertNotNull(DiskRequest.stream, "the session goes on");
		} finally {
			// Cleared in finally, so later tests never find this archive.
			GroupCache.archive = null;
		}
	}

	@Test
	void tabs() throws Exception {
		widget(22);
		// Tab 4 starts on group 22, so replacing it with 23 shows that the old group is unloaded.
		Config.tabInterfaces[4] = 22;
		// Opcode 140 sets a tab's interface (65535 is stored as -1), opcode 6 selects the current
		// tab, and opcode 70 makes a tab flash.
		feed(new TestSupport.Packet(140).s(23).b(4), new TestSupport.Packet(140).s(65535).b(5), new TestSupport.Packet(6).b(4), new TestSupport.Packet(70).b(9));
		assertEquals(23, Config.tabInterfaces[4]);
		assertNull(SceneState.interfaces[22], "the tab's old interface is unloaded");
		assertEquals(-1, Config.tabInterfaces[5]);
		assertEquals(4, TabState.currentTab);
		assertEquals(9, DeltaInfo.flashingTab);
		// Opcode 88 names a tab, sent with 128 added. When that tab is the current one, the client
		// moves off it: to 3 from tab 4, and to 1 from tab 3.
		feed(new TestSupport.Packet(88).b(4 + 128));
		assertEquals(3, TabState.currentTab, "the forced tab is left for tab 3");
		feed(new TestSupport.Packet(88).b(3 + 128));
		assertEquals(1, TabState.currentTab);
	}

	@Test
	void configsAndSettings() throws Exception {
		Config split = new Config();
		split.type = 8;
		// A type-8 config at id 3. Setting it also updates splitPrivateChat, as the asserts check.
		Config.cache.put(0, 3, split);
		Config plain = new Config();
		Config.cache.put(0, 4, plain);
		// Five configs exist, so the reset packets cover ids 0 to 4.
		ScreenState.configCount = 5;
		// Opcode 222 sets config 3 to 1 and opcode 2 sets config 4 to 123456. Each write lands in
		// both serverConfigs and settings.
		feed(new TestSupport.Packet(222).b(1).b(3).b(0), new TestSupport.Packet(2).i(123456).s(4));
		assertEquals(1, Widgets.serverConfigs[3]);
		assertEquals(1, StringDecoder.settings[3]);
		assertEquals(1, CollisionMap.splitPrivateChat, "setting type 8 applied");
		assertEquals(123456, StringDecoder.settings[4]);
		// Opcode 14 resets only configs of type 0, so config 3, of type 8, keeps its value.
		feed(new TestSupport.Packet(14));
		assertEquals(0, StringDecoder.settings[4], "type-0 configs reset");
		assertEquals(1, StringDecoder.settings[3]);
		// With the server copy zeroed, opcode 72 copies serverConfigs back into settings, and type
		// 8 is applied again.
		Widgets.serverConfigs[3] = 0;
		feed(new TestSupport.Packet(72));
		assertEquals(0, StringDecoder.settings[3]);
		assertEquals(0, CollisionMap.splitPrivateChat);
		// Opcode 40 carries a 3-byte value: 123456 is 0x01e240, sent as the byte 1 and the short
		// 0xe240, for config 4.
		assertEquals(2, feed(new TestSupport.Packet(40).b(1).s(0xe240).b(4).b(0), new TestSupport.Packet(40).b(0).s(1).b(255).b(255)), "65535 names no setting");
		assertEquals(123456, StringDecoder.settings[4], "the 3-byte value of packet 40");
		assertEquals(123456, Widgets.serverConfigs[4]);
	}

	@Test
	void skillsEnergyWeightAndUpdateTimer() throws Exception {
		// Opcode 34 carries level 15 (sent plus 128) for skill 2 with 1154 experience. Opcode 18
		// sets run energy, 171 sets a signed weight, and 116 sets the update timer, which arrives
		// as 10 plus 128 and is stored as 300.
		feed(new TestSupport.Packet(34).b(15 + 128).b(2).i(1154), new TestSupport.Packet(18).b(87), new TestSupport.Packet(171).s(-4),
				new TestSupport.Packet(116).b(10 + 128).b(0));
		assertEquals(15, EntityUpdater.skillLevels[2]);
		assertEquals(1154, GroundItem.skillExperience[2]);
		assertEquals(10, WallObject.skillBaseLevels[2], "1154 is the experience table's threshold of level 10");
		assertEquals(87, Pathing.runEnergy);
		assertEquals(-4, Overlays.weight);
		assertEquals(300, InputState.updateTimer);
	}

	@Test
	void cameraPositionLookAtAndShake() throws Exception {
		Player.plane = 0;
		// Opcode 253 moves the camera to tile (10, 20) at height 300, and opcode 234 points it at
		// tile (10, 30). Tiles are 128 units with their centre at +64, and the height is stored
		// negated.
		feed(new TestSupport.Packet(253).b(10).b(20).s(300).b(0).b(100), new TestSupport.Packet(234).b(10).b(30).s(0).b(0).b(100));
		assertTrue(NodeCache.customCamera);
		assertEquals(10 * 128 + 64, ViewState.cameraX);
		assertEquals(20 * 128 + 64, Hashing.cameraY);
		assertEquals(-300, GameState.cameraZ);
		assertEquals(0, ActorInfo.cameraYaw, "looking straight along y");
		assertTrue(ViewAngles.pitch >= 128 && ViewAngles.pitch <= 383);
		// A speed byte of 16 leaves the move to updateCamera at 16 units a step. Two tiles are 256
		// units, or 16 steps, and the 21 updates overshoot that.
		feed(new TestSupport.Packet(253).b(12).b(20).s(300).b(16).b(0));
		assertEquals(10 * 128 + 64, ViewState.cameraX, "a slow move leaves it to the camera update");
		SceneHelper.updateCamera(1);
		assertEquals(10 * 128 + 64 + 16, ViewState.cameraX);
		for (int cycle = 0; cycle < 20; cycle++)
			SceneHelper.updateCamera(1);
		assertEquals(12 * 128 + 64, ViewState.cameraX);
		// Opcode 255 starts shake slot 2 with jitter 3, amplitude 4 and speed 5.
		feed(new TestSupport.Packet(255).b(2).b(3).b(4).b(5));
		assertTrue(Landscape.shakeEnabled[2]);
		assertEquals(3, ErrorWrapper.shakeJitter[2]);
		assertEquals(4, KeyTable.shakeAmplitude[2]);
		assertEquals(5, StringDecoder.shakeSpeed[2]);
		// Opcode 7 resets the camera and stops the shake.
		feed(new TestSupport.Packet(7));
		assertFalse(NodeCache.customCamera);
		assertFalse(Landscape.shakeEnabled[2]);
	}

	@Test
	void hintIconAndPlayerOptions() throws Exception {
		// Opcode 186 with type 5 puts a tile hint at (40, 50) with height 60, and its offsets sit
		// at 0 and 64.
		feed(new TestSupport.Packet(186).b(5).s(40).s(50).b(60));
		assertEquals(2, OverlayDefinition.hintIconType, "every tile hint is drawn as type 2");
		assertEquals(0, SceneGraphic.hintOffsetX, "type 5 sits on the west edge");
		assertEquals(64, MenuSprite.hintOffsetY);
		assertEquals(40, WidgetRoot.hintX);
		assertEquals(50, ListHelper.hintY);
		assertEquals(60, InterfaceState.hintHeight);
		// Hint type 10 points at player index 7. Opcode 223 sets a player menu option by slot,
		// followed by a priority byte sent with 128 added.
		feed(new TestSupport.Packet(186).b(10).s(7).s(0).b(0), new TestSupport.Packet(223).text("Follow").b(128).b(2),
				new TestSupport.Packet(223).text("null").b(127).b(3));
		assertEquals(10, OverlayDefinition.hintIconType);
		assertEquals(7, WidgetRoot.hintPlayerIndex);
		assertEquals("Follow", TestSupport.string(client.playerOptions[1]));
		assertTrue(EntityUpdater.playerOptionsOnTop[1], "priority 0 puts the option on top");
		assertNull(client.playerOptions[2], "the text null removes the option");
		assertFalse(EntityUpdater.playerOptionsOnTop[2]);
	}

	@Test
	void logoutEndsTheSession() throws Exception {
		// Opcode 181 drops the connection and returns the game to state 10, so no packet is
		// counted.
		assertEquals(0, feed(new TestSupport.Packet(181)));
		assertNull(DiskRequest.stream);
		assertEquals(10, Buffer.gameState);
	}

	@Test
	void unknownOpcodeAndErrorSendReports() throws Exception {
		// A local web server on a free port collects the request path of each error report.
		WebServer web = new WebServer(0).start();
		try {
			// The report URL is built from this applet's code base.
			Mob.requester.applet = applet(new URL("http://localhost:" + web.port() + "/"));
			Dispatcher.localPlayer = new Player();
			// Opcode 194 is not handled. The client reports it tagged T1 with the opcode, drops
			// the connection, and the packet still counts.
			assertEquals(1, feed(new TestSupport.Packet(194).s(0).s(0).s(0)));
			String request = web.requests.poll(5, TimeUnit.SECONDS);
			assertNotNull(request, "no report came");
			assertTrue(request.startsWith("/clienterror.ws?c="), request);
			assertTrue(request.contains("&e=T1 - 194,"), request);
			assertNull(DiskRequest.stream, "the connection is reset");
			server.close();
			// The client dropped its side, so reconnecting gives the second case a stream to read.
			connect();
			// Opcode 115 aims at group 99, which was never loaded. The handler throws, and the
			// report names the exception and tags the packet T2.
			assertEquals(1, feed(new TestSupport.Packet(115).b(1).i(99 << 16)), "a widget not loaded");
			request = web.requests.poll(5, TimeUnit.SECONDS);
			assertNotNull(request, "no report came");
			assertTrue(request.contains("Exception") && request.contains(" | T2 - 115,"), request);
			assertNull(DiskRequest.stream);
		} finally {
			// Undone in finally so that other tests see neither the server nor these statics.
			web.close();
			Mob.requester.applet = null;
			Dispatcher.localPlayer = null;
		}
	}

	/** An applet on the code base; made without its constructor, which refuses a headless run. */
	private static Applet applet(URL codeBase) throws Exception {
		Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
		Field field = unsafeClass.getDeclaredField("theUnsafe");
		field.setAccessible(true);
		Object unsafe = field.get(null);
		// allocateInstance creates the Applet without running any constructor, and the stub then
		// gives it its code base.
		Applet applet = (Applet) unsafeClass.getMethod("allocateInstance", Class.class).invoke(unsafe, Applet.class);
		applet.setStub(new AppletHost(applet, codeBase));
		return applet;
	}
}
