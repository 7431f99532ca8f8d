import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Server packets fed as bytes through the game connection into CollisionMap.handlePacket. */
class ServerPacketTest {

	private Socket server;

	@BeforeEach
	void connect() throws IOException {
		try (ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			MapBaseY.stream = new Connection(new Socket(InetAddress.getLoopbackAddress(), listener.getLocalPort()));
			server = listener.accept();
		}
		NetworkState.opcode = -1;
		Buffer.gameState = 30;
		SceneState.sceneTiles = new Widget[100][];
	}

	@AfterEach
	void close() throws IOException {
		server.close();
		if (MapBaseY.stream != null)
			MapBaseY.stream.close(0);
		MapBaseY.stream = null;
		SceneState.sceneTiles = null;
	}

	/** Packet bytes: the opcode, the size where the table asks for one, then the payload. */
	private static final class Packet {
		final ByteArrayOutputStream payload = new ByteArrayOutputStream();
		final int opcode;

		Packet(int opcode) {
			this.opcode = opcode;
		}

		Packet b(int v) {
			payload.write(v);
			return this;
		}

		Packet s(int v) {
			return b(v >> 8).b(v);
		}

		Packet i(int v) {
			return s(v >> 16).s(v);
		}

		Packet text(String text) {
			payload.writeBytes(text.getBytes(StandardCharsets.ISO_8859_1));
			return b(10);
		}

		byte[] bytes() {
			int size = ModelTables.lookupTable[opcode];
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(opcode);
			if (size == -1)
				out.write(payload.size());
			else if (size == -2) {
				out.write(payload.size() >> 8);
				out.write(payload.size());
			} else
				assertEquals(size, payload.size(), "size of opcode " + opcode);
			out.writeBytes(payload.toByteArray());
			return out.toByteArray();
		}
	}

	/** Sends the packets and lets handlePacket read until it returns false; the count it handled. */
	private int feed(Packet... packets) throws Exception {
		int length = 0;
		for (Packet packet : packets) {
			byte[] bytes = packet.bytes();
			server.getOutputStream().write(bytes);
			length += bytes.length;
		}
		long end = System.currentTimeMillis() + 5000;
		while (MapBaseY.stream.available(-122) < length) {
			assertTrue(System.currentTimeMillis() < end, "bytes not arrived");
			Thread.sleep(1);
		}
		int handled = 0;
		while (CollisionMap.handlePacket(false))
			handled++;
		return handled;
	}

	private static String text(EncodedString text) {
		return new String(text.bytes, 0, text.length, StandardCharsets.ISO_8859_1);
	}

	/** Interface group id with one widget, packed id id << 16. */
	private static Widget widget(int id) {
		Widget widget = new Widget();
		widget.rowIndex = id << 16;
		SceneState.sceneTiles[id] = new Widget[] {widget};
		return widget;
	}

	@Test
	void interfacesOpenAndClose() throws Exception {
		for (int id = 10; id <= 19; id++)
			widget(id);
		assertEquals(1, feed(new Packet(237).s(10)));
		assertEquals(10, LoginState.mainInterfaceId);
		feed(new Packet(118).s(11));
		assertEquals(-1, LoginState.mainInterfaceId);
		assertNull(SceneState.sceneTiles[10], "the closed interface is unloaded");
		assertEquals(11, WidgetText.inventoryOverlayId);
		feed(new Packet(84).s(12).b(0).b(13 + 128));
		assertEquals(12, LoginState.mainInterfaceId);
		assertEquals(13, WidgetText.inventoryOverlayId);
		feed(new Packet(132));
		assertEquals(1, InputState.inputDialogType);
		feed(new Packet(208).b(14).b(0));
		assertEquals(14, ObjectList.chatInterfaceId);
		assertEquals(-1, LoginState.mainInterfaceId);
		assertEquals(-1, WidgetText.inventoryOverlayId);
		feed(new Packet(124), new Packet(185).s(15), new Packet(56).s(16));
		assertEquals(-1, ObjectList.chatInterfaceId, "an input dialog replaces the chat interface");
		assertEquals(2, InputState.inputDialogType);
		assertEquals(15, QueueSlot.dialogInterfaceId);
		assertEquals(16, StringDecoder.selectedIndex);
		feed(new Packet(195).b(17).b(0).s(18));
		assertEquals(18, InterfaceState.fullscreenInterfaceId);
		assertEquals(17, PaletteTools.pendingIndex);
		assertEquals(35, Buffer.gameState);
		assertEquals(0, InputState.inputDialogType);
		feed(new Packet(195).b(17).b(0).s(19));
		assertEquals(19, InterfaceState.fullscreenInterfaceId);
		assertNull(SceneState.sceneTiles[18]);
		assertNotNull(SceneState.sceneTiles[17], "the same sidebar stays loaded");
		feed(new Packet(180));
		assertEquals(-1, InterfaceState.fullscreenInterfaceId);
		assertEquals(-1, PaletteTools.pendingIndex);
		assertEquals(30, Buffer.gameState);
	}

	@Test
	void widgetState() throws Exception {
		Widget widget = widget(20);
		int id = 20 << 16;
		widget.widgetKind = 0;
		widget.gridHeight = 100;
		widget.scrollHeight = 300;
		widget.widgetTypeBackup = 40;
		widget.baseY = 50;
		widget.animationFrame = 3;
		feed(new Packet(110).i(id).text("Hello"), new Packet(24).s(77).i(id), new Packet(231).b(0).b(0x7c).i(id),
				new Packet(3).i(id).s(-5).s(6), new Packet(182).s(500).i(id), new Packet(115).b(1).i(id),
				new Packet(117).s(2).s(3 + 128).i(id), new Packet(142).s(11).b(12 + 128).b(0).s(13).i(id));
		assertEquals("Hello", text(widget.hoverAction));
		assertEquals(77, widget.animationId);
		assertEquals(0, widget.animationFrame, "a new animation starts at its first frame");
		assertEquals(0xf80000, widget.fontIndex, "15-bit red becomes 24-bit red");
		assertEquals(35, widget.relativeX);
		assertEquals(56, widget.relativeY);
		assertEquals(200, widget.scrollPosition, "clamped to the content below the view");
		assertTrue(widget.isHidden);
		assertEquals(2 << 16 | 3, widget.packedValue);
		assertEquals(11, widget.scrollOffset);
		assertEquals(12, widget.particleCount);
		assertEquals(13, widget.varCount);
		feed(new Packet(250).b(5 + 128).b(1).i(id));
		assertEquals(1, widget.targetId);
		assertEquals(261, widget.animationType);
		feed(new Packet(160).b(6 + 128).b(0).i(id));
		assertEquals(2, widget.targetId);
		assertEquals(6, widget.animationType);
	}

	@Test
	void inventoriesWholePartialCleared() throws Exception {
		Widget widget = widget(21);
		int id = 21 << 16;
		widget.itemIds = new int[] {9, 9, 9, 9};
		widget.itemQuantities = new int[] {9, 9, 9, 9};
		feed(new Packet(12).i(id).s(2).b(5 + 128).b(100).b(0).b(255 + 128).i(70000).b(101).b(0));
		assertArrayEquals(new int[] {100, 101, 0, 0}, widget.itemIds);
		assertArrayEquals(new int[] {5, 70000, 0, 0}, widget.itemQuantities);
		feed(new Packet(214).i(id).b(-3 & 0xff).s(200).b(7).b(0).s(0));
		assertArrayEquals(new int[] {0, 101, 0, 200}, widget.itemIds);
		assertArrayEquals(new int[] {0, 70000, 0, 7}, widget.itemQuantities);
		feed(new Packet(174).i(id));
		for (int slot = 0; slot < 4; slot++)
			assertTrue(widget.itemIds[slot] <= 0, "slot " + slot + " empty");
		assertArrayEquals(new int[4], widget.itemQuantities, "the amounts are cleared too");
	}

	@Test
	void tabs() throws Exception {
		widget(22);
		Config.tabInterfaces[4] = 22;
		feed(new Packet(140).s(23).b(4), new Packet(140).s(65535).b(5), new Packet(6).b(4), new Packet(70).b(9));
		assertEquals(23, Config.tabInterfaces[4]);
		assertNull(SceneState.sceneTiles[22], "the tab's old interface is unloaded");
		assertEquals(-1, Config.tabInterfaces[5]);
		assertEquals(4, TabState.currentTab);
		assertEquals(9, DeltaInfo.flashingTab);
		feed(new Packet(88).b(4 + 128));
		assertEquals(3, TabState.currentTab, "the forced tab is left for tab 3");
		feed(new Packet(88).b(3 + 128));
		assertEquals(1, TabState.currentTab);
	}

	@Test
	void configsAndSettings() throws Exception {
		Config split = new Config();
		split.type = 8;
		Config.cache.put(0, 3, split);
		Config plain = new Config();
		Config.cache.put(0, 4, plain);
		ScreenState.configCount = 5;
		feed(new Packet(222).b(1).b(3).b(0), new Packet(2).i(123456).s(4));
		assertEquals(1, Widgets.serverConfigs[3]);
		assertEquals(1, StringDecoder.labelCacheInts[3]);
		assertEquals(1, CollisionMap.lastBlock, "setting type 8 applied");
		assertEquals(123456, StringDecoder.labelCacheInts[4]);
		feed(new Packet(14));
		assertEquals(0, StringDecoder.labelCacheInts[4], "type-0 configs reset");
		assertEquals(1, StringDecoder.labelCacheInts[3]);
		Widgets.serverConfigs[3] = 0;
		feed(new Packet(72));
		assertEquals(0, StringDecoder.labelCacheInts[3]);
		assertEquals(0, CollisionMap.lastBlock);
	}

	@Test
	void skillsEnergyWeightAndUpdateTimer() throws Exception {
		feed(new Packet(34).b(15 + 128).b(2).i(1154), new Packet(18).b(87), new Packet(171).s(-4),
				new Packet(116).b(10 + 128).b(0));
		assertEquals(15, EntityUpdater.slotIndices[2]);
		assertEquals(1154, LocStack.skillExperience[2]);
		assertEquals(10, SceneTiles.skillBaseLevels[2], "1154 is the experience table's threshold of level 10");
		assertEquals(87, Pathing.runEnergy);
		assertEquals(-4, Overlays.weight);
		assertEquals(300, InputState.updateTimer);
	}

	@Test
	void cameraPositionLookAtAndShake() throws Exception {
		Camera.plane = 0;
		feed(new Packet(253).b(10).b(20).s(300).b(0).b(100), new Packet(234).b(10).b(30).s(0).b(0).b(100));
		assertTrue(NodeCache.customCamera);
		assertEquals(10 * 128 + 64, ViewState.cameraX);
		assertEquals(20 * 128 + 64, Hashing.cameraY);
		assertEquals(-300, GameState.cameraY);
		assertEquals(0, ActorInfo.cameraYaw, "looking straight along y");
		assertTrue(ViewAngles.pitch >= 128 && ViewAngles.pitch <= 383);
		feed(new Packet(253).b(12).b(20).s(300).b(16).b(0));
		assertEquals(10 * 128 + 64, ViewState.cameraX, "a slow move leaves it to the camera update");
		SceneHelper.updateCamera(1);
		assertEquals(10 * 128 + 64 + 16, ViewState.cameraX);
		for (int cycle = 0; cycle < 20; cycle++)
			SceneHelper.updateCamera(1);
		assertEquals(12 * 128 + 64, ViewState.cameraX);
		feed(new Packet(255).b(2).b(3).b(4).b(5));
		assertTrue(Landscape.shakeEnabled[2]);
		assertEquals(3, ErrorWrapper.shakeJitter[2]);
		assertEquals(4, KeyTable.shakeAmplitude[2]);
		assertEquals(5, StringDecoder.menuTimers[2]);
		feed(new Packet(7));
		assertFalse(NodeCache.customCamera);
		assertFalse(Landscape.shakeEnabled[2]);
	}

	@Test
	void hintIconAndPlayerOptions() throws Exception {
		feed(new Packet(186).b(5).s(40).s(50).b(60));
		assertEquals(2, Camera2.hintIconType, "every tile hint is drawn as type 2");
		assertEquals(0, MovementTracker.hintOffsetX, "type 5 sits on the west edge");
		assertEquals(64, MenuSprite.hintOffsetY);
		assertEquals(40, WidgetRoot.hintX);
		assertEquals(50, ListHelper.hintY);
		assertEquals(60, InterfaceState.hintHeight);
		feed(new Packet(186).b(10).s(7).s(0).b(0), new Packet(223).text("Follow").b(128).b(2),
				new Packet(223).text("null").b(127).b(3));
		assertEquals(10, Camera2.hintIconType);
		assertEquals(7, WidgetRoot.hintPlayerIndex);
		assertEquals("Follow", text(client.playerOptions[1]));
		assertTrue(EntityUpdater.flagArray[1], "priority 0 puts the option on top");
		assertNull(client.playerOptions[2], "the text null removes the option");
		assertFalse(EntityUpdater.flagArray[2]);
	}

	@Test
	void logoutEndsTheSession() throws Exception {
		assertEquals(0, feed(new Packet(181)));
		assertNull(MapBaseY.stream);
		assertEquals(10, Buffer.gameState);
	}

	@Test
	void unknownOpcodeAndErrorSendReports() throws Exception {
		WebServer web = new WebServer(0).start();
		try {
			Mob.requester.applet = applet(new URL("http://localhost:" + web.port() + "/"));
			Dispatcher.localPlayer = new Camera();
			assertEquals(1, feed(new Packet(194).s(0).s(0).s(0)));
			String request = web.requests.poll(5, TimeUnit.SECONDS);
			assertNotNull(request, "no report came");
			assertTrue(request.startsWith("/clienterror.ws?c="), request);
			assertTrue(request.contains("&e=T1 - 194,"), request);
			assertNull(MapBaseY.stream, "the connection is reset");
			server.close();
			connect();
			assertEquals(1, feed(new Packet(115).b(1).i(99 << 16)), "a widget not loaded");
			request = web.requests.poll(5, TimeUnit.SECONDS);
			assertNotNull(request, "no report came");
			assertTrue(request.contains("Exception") && request.contains(" | T2 - 115,"), request);
			assertNull(MapBaseY.stream);
		} finally {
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
		Applet applet = (Applet) unsafeClass.getMethod("allocateInstance", Class.class).invoke(unsafe, Applet.class);
		applet.setStub(new AppletStub() {
			public boolean isActive() {
				return true;
			}

			public URL getDocumentBase() {
				return codeBase;
			}

			public URL getCodeBase() {
				return codeBase;
			}

			public String getParameter(String name) {
				return null;
			}

			public AppletContext getAppletContext() {
				return null;
			}

			public void appletResize(int width, int height) {
			}
		});
		return applet;
	}
}
