import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Canvas;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TitleLoginTest {
	private static final int BUTTON = 0x00ff00;
	private static final int BACKGROUND = 0x101010;

	@TempDir
	Path dir;
	private GameServer server;

	@BeforeEach
	void setUp() {
		if (IsaacRandom.session == null)
			IsaacRandom.session = new Cache();
		OverlayDefinition.setGameState(10, 0);
		DiskRequest.stream = null;
		TextStrings.username = TestSupport.text("");
		TextStrings.password = TestSupport.text("");
	}

	@AfterEach
	void tearDown() throws Exception {
		if (DiskRequest.stream != null)
			DiskRequest.stream.close(0);
		DiskRequest.stream = null;
		Connection.out.cipher = null;
		Connection.out.position = 0;
		if (server != null)
			server.close();
	}

	/** A font of 3x4 blocks, a green 144x40 button and a dark background, as the cache gives them. */
	private static void titleAssets() {
		SceneGraphic.textFont = TestSupport.font(TestSupport.glyphs(0), 0, 0xffffff);
		SpriteFrame button = new SpriteFrame();
		button.width = button.fullWidth = 144;
		button.height = button.fullHeight = 40;
		button.pixels = new byte[144 * 40];
		java.util.Arrays.fill(button.pixels, (byte) 1);
		button.palette = new int[] { 0, BUTTON };
		SceneState.titleButton = button;
		TitleBackground.background = new Sprite(360, 200);
		java.util.Arrays.fill(TitleBackground.background.pixels, BACKGROUND);
		GameFrame.canvas = new Canvas();
	}

	private static int px(int x, int y) {
		return FrameClock.titleCenter.pixels[x + y * 360];
	}

	private static void press(int x, int y) {
		AnimatedObject.inputListener.mousePressed(new MouseEvent(GameFrame.canvas, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
	}

	private static void typeKeys(String keys) {
		for (char ch : keys.toCharArray())
			SceneState.keyHandler.keyTyped(new KeyEvent(GameFrame.canvas, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, ch));
	}

	private GameServer startServer(String script) throws Exception {
		File scriptFile = null;
		if (script != null) {
			scriptFile = dir.resolve("script.txt").toFile();
			Files.write(scriptFile.toPath(), script.getBytes());
		}
		server = new GameServer(0, dir.resolve("game.key").toFile(), scriptFile);
		GameServer running = server;
		Thread thread = new Thread(() -> {
			try {
				running.run();
			} catch (Exception e) {
			}
		});
		thread.setDaemon(true);
		thread.start();
		GameLogin.host = "localhost";
		GameLogin.port = server.port();
		Mob.rsaModulus = server.modulus;
		GameLogin.exponent = server.publicExponent;
		return server;
	}

	/** A port nothing listens on. */
	private static int deadPort() throws Exception {
		try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	private static void waitFor(GameServer server, String line) throws InterruptedException {
		for (int tries = 0; tries < 200 && !server.log.contains(line); tries++)
			Thread.sleep(10);
		assertTrue(server.log.contains(line), server.log.toString());
	}

	/**
	 * The loading bar, then the welcome buttons; clicks and keys walk through the login form and
	 * the new-user text, each drawn into titleCenter as the loop draws it.
	 */
	@Test
	void titleStepsFollowClicksAndKeys() {
		titleAssets();
		OverlayDefinition.setGameState(0, 0);
		LoginState.screen = 0;
		Cache.loadPercent = 40;
		TitleScreen.draw();
		// 120 of the bar's 300 pixels (row 64 from x 30) are filled.
		assertEquals(9179409, px(149, 70));
		assertEquals(0, px(150, 70));

		Cache.loadPercent = 100;
		TitleScreen.cycle();
		assertEquals(10, Buffer.gameState);
		DisplayState.loginStep = 0;
		TitleScreen.draw();
		assertEquals(BUTTON, px(27, 100)); // New User
		assertEquals(BUTTON, px(187, 100)); // Existing User
		assertEquals(BACKGROUND, px(27, 150));

		press(202 + 200, 171 + 110); // Existing User
		TitleScreen.cycle();
		assertEquals(2, DisplayState.loginStep);
		TitleScreen.draw();
		assertEquals(BUTTON, px(27, 130)); // Login
		assertEquals(BUTTON, px(187, 130)); // Cancel
		assertEquals(BACKGROUND, px(27, 100));

		typeKeys("bob!x\b\nhunter2\t1");
		TitleScreen.cycle();
		assertEquals("bob!1", TestSupport.string(TextStrings.username));
		assertEquals("hunter2", TestSupport.string(TextStrings.password));
		assertEquals(0, BaseNode.focusedField);
		press(202 + 50, 171 + 105); // the password line
		TitleScreen.cycle();
		assertEquals(1, BaseNode.focusedField);
		typeKeys("\n");
		TitleScreen.cycle();
		assertTrue(TitleScreen.loginRequested);
		TitleScreen.loginRequested = false;

		press(202 + 200, 171 + 150); // Cancel
		TitleScreen.cycle();
		assertEquals(0, DisplayState.loginStep);
		press(202 + 50, 171 + 110); // New User
		TitleScreen.cycle();
		assertEquals(3, DisplayState.loginStep);
		TitleScreen.draw();
		assertEquals(BUTTON, px(107, 130)); // its one button, Cancel
		assertEquals(BACKGROUND, px(27, 150));
		press(202 + 180, 171 + 150);
		TitleScreen.cycle();
		assertEquals(0, DisplayState.loginStep);
	}

	/**
	 * A typed name and password log in; the server reads the block with its key and decodes the
	 * client's next opcode with the seeds the block carried.
	 */
	@Test
	void loginExchangeStartsTheGame() throws Exception {
		GameServer server = startServer(null);
		TextStrings.username = TestSupport.text("bob");
		TextStrings.password = TestSupport.text("secret");
		TitleScreen.loginRequested = true;
		GameLogin.cycle();
		assertEquals(20, LoginState.screen);
		assertEquals(10, Buffer.gameState);
		GameLogin.cycle();
		assertEquals(30, Buffer.gameState);
		assertEquals(10, LoginState.screen);
		assertNotNull(DiskRequest.stream);
		waitFor(server, "login Bob");

		ActionQueue.handleCommand(7, 1, 5, -120);
		ActionQueue.handleCommand(9, 1, 6, -120);
		GameLogin.cycle();
		waitFor(server, "client packet 111 00050007");
		waitFor(server, "client packet 111 00060009");
	}

	@Test
	void failedLoginsStayOnTheTitle() throws Exception {
		startServer(null);
		GameLogin.nameKey = TestSupport.text("bob").toLong((byte) 102);
		GameLogin.password = TestSupport.text("");
		assertTrue(!GameLogin.login(false));
		assertEquals(10, Buffer.gameState);
		assertSame(IsaacRandom.invalidLoginText, TextStrings.headerLine2);

		GameLogin.port = deadPort();
		GameLogin.password = TestSupport.text("secret");
		assertTrue(!GameLogin.login(false));
		assertSame(ActionQueue.serverErrorTextRef, TextStrings.headerLine2);
		assertNull(DiskRequest.stream);
	}

	/**
	 * The server drops the connection: the loop's packet reader runs SceneState.handleConnectionLost
	 * (state 40) and stops, the next step reconnects; when that fails the client logs out to the
	 * title, all of which it draws anew.
	 */
	@Test
	void lostConnectionReconnectsOrLogsOut() throws Exception {
		GameServer server = startServer("close\n");
		GameLogin.nameKey = TestSupport.text("bob").toLong((byte) 102);
		GameLogin.password = TestSupport.text("secret");
		assertTrue(GameLogin.login(false));
		waitFor(server, "script closes the connection");
		readUntilLost();
		GameLogin.cycle();
		assertEquals(30, Buffer.gameState);
		waitFor(server, "reconnect Bob");

		GameLogin.port = deadPort();
		readUntilLost();
		Palette.fullRedraw = false;
		GameLogin.cycle();
		assertEquals(10, Buffer.gameState);
		assertNull(DiskRequest.stream);
		assertTrue(Palette.fullRedraw, "the title is drawn whole");
	}

	/** Runs the loop's packet reading (client.run) until the lost connection leaves the game (state 40). */
	private static void readUntilLost() throws InterruptedException {
		for (int tries = 0; tries < 100 && Buffer.gameState == 30; tries++) {
			for (int packets = 0; CollisionMap.handlePacket(false); packets++)
				assertTrue(packets < 100, "the reader goes on at a lost connection");
			Thread.sleep(5);
		}
		assertEquals(40, Buffer.gameState);
	}

	/** language=1 at start runs the text switch; without it the texts stay. */
	@Test
	void languageSettingSwitchesTheTexts() {
		EncodedString invalid = IsaacRandom.invalidLoginText;
		EncodedString caption = PathFinder.captionText;
		try {
			System.clearProperty("language");
			GameLogin.configure();
			assertSame(caption, PathFinder.captionText);
			System.setProperty("language", "1");
			GameLogin.configure();
			assertSame(SceneHandler.hintText, PathFinder.captionText);
		} finally {
			System.clearProperty("language");
			IsaacRandom.invalidLoginText = invalid;
		}
	}
}
