import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Chat, private messages, friends and ignores: the server's chat packets fed as bytes through
 * CollisionMap.handlePacket, compressed text read by MusicDevice.readCompressedText, what the prompts
 * send when typed into, and the chat box drawn into its raster.
 */
class ChatTest {

	/** A code of our own: 16 common characters in 5 bits, 16 in 8, the rest in 9 (complete). */
	private static final String SHORT = " etaoinshrdlucmw";
	private static final String MIDDLE = "fgypbvkjxqz.,!?'";
	private static final byte[] LENGTHS = new byte[256];

	static {
		Arrays.fill(LENGTHS, (byte) 9);
		for (char ch : SHORT.toCharArray())
			LENGTHS[ch] = 5;
		for (char ch : MIDDLE.toCharArray())
			LENGTHS[ch] = 8;
	}

	private Socket server;

	@BeforeEach
	void connect() throws IOException {
		server = TestSupport.connect();
		IdentityKit.decoder = new HuffmanCodec(LENGTHS);
		Arrays.fill(Mob.chatMessages, null);
		Arrays.fill(NetworkHolder.messageHashes, 0L);
		GroundItem.friendCount = 0;
		NameHashTable.ignoreCount = 0;
		FriendListStatus.state = 0;
		ListHelper.filterMode = 0;
		WorldState.currentWorld = 1;
		ChatLog.accountType = 0;
		Connection.out.position = 0;
		Connection.out.cipher = null;
		InputState.active = false;
		Dispatcher.localPlayer = new Player();
		Dispatcher.localPlayer.name = TestSupport.text("Me");
	}

	@AfterEach
	void close() throws IOException {
		TestSupport.disconnect(server);
		Dispatcher.localPlayer = null;
		GroundItem.friendCount = 0;
		NameHashTable.ignoreCount = 0;
		FriendListStatus.state = 0;
		ChatLog.accountType = 0;
		InputState.active = false;
		InputState.inputDialogType = 0;
		Connection.out.position = 0;
	}

	private void feed(TestSupport.Packet packet) throws Exception {
		TestSupport.feed(server, packet);
	}

	private static long key(String name) {
		return TestSupport.text(name).toLong((byte) 0);
	}

	private static void assertLine(int index, int type, String message, String sender) {
		assertEquals(type, HuffmanCodec.chatTypes[index]);
		assertEquals(message, TestSupport.string(Mob.chatMessages[index]));
		assertEquals(sender, TestSupport.string(SceneHelper.chatNames[index]));
	}

	@Test
	void messagePacketsAddChatLines() throws Exception {
		feed(new TestSupport.Packet(211).l(key("troll")));
		feed(new TestSupport.Packet(82).text("Welcome."));
		assertLine(0, 0, "Welcome.", "");
		// A trade request from an ignored name is dropped; another becomes a type 4 line.
		feed(new TestSupport.Packet(82).text("troll:tradereq:"));
		feed(new TestSupport.Packet(82).text("alice:tradereq:"));
		assertLine(0, 4, "wishes to trade with you.", "alice");
		assertEquals("Welcome.", TestSupport.string(Mob.chatMessages[1]));
		feed(new TestSupport.Packet(82).text("bob:lets fight:chalreq:"));
		assertLine(0, 8, "lets fight", "bob");

		// A private message (51): name, message id, rank, compressed text in sentence case.
		feed(new TestSupport.Packet(51).l(key("bob")).s(0).b(0).b(0).b(1).b(0).chat(LENGTHS, "hi. how are you?"));
		assertLine(0, 3, "Hi. How are you?", "Bob");
		// The same message id again is dropped, as is one from an ignored name of rank 0 or 1.
		feed(new TestSupport.Packet(51).l(key("bob")).s(0).b(0).b(0).b(1).b(0).chat(LENGTHS, "again"));
		feed(new TestSupport.Packet(51).l(key("troll")).s(0).b(0).b(0).b(2).b(1).chat(LENGTHS, "spam"));
		assertLine(0, 3, "Hi. How are you?", "Bob");
		// Ranks 1 and 2 tag the name with their crown; an ignored rank 2 still speaks.
		feed(new TestSupport.Packet(51).l(key("troll")).s(0).b(0).b(0).b(3).b(2).chat(LENGTHS, "rules"));
		assertLine(0, 7, "Rules", "@cr2@Troll");
		feed(new TestSupport.Packet(51).l(key("eve")).s(0).b(0).b(0).b(4).b(1).chat(LENGTHS, "help"));
		assertLine(0, 7, "Help", "@cr1@Eve");
		// Sent (71): the copy of the player's own private message.
		feed(new TestSupport.Packet(71).l(key("bob")).chat(LENGTHS, "fine thanks"));
		assertLine(0, 6, "Fine thanks", "Bob");

		// With the filter mode set nothing more is taken.
		ListHelper.filterMode = 1;
		feed(new TestSupport.Packet(51).l(key("bob")).s(0).b(0).b(0).b(5).b(0).chat(LENGTHS, "more"));
		feed(new TestSupport.Packet(82).text("alice:tradereq:"));
		assertLine(0, 6, "Fine thanks", "Bob");
	}

	@Test
	void listAndModePacketsFillTheFriendsAndIgnores() throws Exception {
		feed(new TestSupport.Packet(211).l(key("troll")).l(key("spammer")));
		assertEquals(2, NameHashTable.ignoreCount);
		assertEquals(key("spammer"), Npc.ignoreNames[1]);
		assertEquals(2, FriendListStatus.state);

		// New friends join quietly; a change of world is told as a type 5 line.
		feed(new TestSupport.Packet(156).l(key("alice")).s(0));
		feed(new TestSupport.Packet(156).l(key("bob")).s(2));
		assertEquals(2, GroundItem.friendCount);
		assertNull(Mob.chatMessages[0]);
		feed(new TestSupport.Packet(156).l(key("alice")).s(1));
		assertLine(0, 5, "Alice has logged in.", "");
		// Sorted: own world first, then other worlds, offline last.
		feed(new TestSupport.Packet(156).l(key("carol")).s(0));
		feed(new TestSupport.Packet(156).l(key("bob")).s(1));
		feed(new TestSupport.Packet(156).l(key("bob")).s(0));
		assertLine(0, 5, "Bob has logged out.", "");
		assertEquals("Alice", TestSupport.string(Pathing.friendNameTexts[0]));
		assertEquals(1, AnimatedObject.friendWorlds[0]);
		assertEquals(key("alice"), SceneState.friendIds[0]);
		assertEquals(0, AnimatedObject.friendWorlds[2]);

		// The lists in interface rows by content type.
		assertEquals("Alice", TestSupport.string(row(1)));
		assertEquals("@gre@World 1", TestSupport.string(row(101)));
		assertEquals("@red@Offline", TestSupport.string(row(103)));
		assertEquals("Spammer", TestSupport.string(row(402)));

		feed(new TestSupport.Packet(196).b(1).b(2).b(1));
		assertEquals(1, SceneGraphic.publicChatMode);
		assertEquals(2, ScreenState.privateChatMode);
		assertEquals(1, TradeSettings.tradeFilter);
		feed(new TestSupport.Packet(233));
		assertEquals(0, FriendListStatus.state);
		assertEquals(HuffmanCodec.emptyString, row(3));
	}

	/** The text of an interface row of this content type. */
	private static EncodedString row(int contentType) {
		Widget row = new Widget();
		row.contentType = contentType;
		StringDecoder.updateContentWidget((byte) 100, row);
		return row.text;
	}

	@Test
	void compressedTextIsReadBack() {
		byte[] code = TestSupport.compress(LENGTHS, "the quick fox! ZZ");
		Buffer buffer = new Buffer(new byte[200]);
		buffer.data[0] = 17;
		System.arraycopy(code, 0, buffer.data, 1, code.length);
		buffer.data[1 + code.length] = 42;
		assertEquals("the quick fox! ZZ", TestSupport.string(MusicDevice.readCompressedText(buffer, -1, 80)));
		assertEquals(42, buffer.readUnsignedByte(false));

		// A longer text is cut at the limit; a two-byte smart length reads as one number.
		String longText = "w".repeat(90);
		code = TestSupport.compress(LENGTHS, longText);
		buffer = new Buffer(new byte[200]);
		buffer.data[0] = (byte) 0x80;
		buffer.data[1] = 90;
		System.arraycopy(code, 0, buffer.data, 2, code.length);
		assertEquals("w".repeat(80), TestSupport.string(MusicDevice.readCompressedText(buffer, -1, 80)));
		assertEquals(2 + 50, buffer.position);

		// Text that runs past the packet gives the fallback text.
		buffer = new Buffer(new byte[] { 10, 0 });
		assertSame(Requests.fallbackText, MusicDevice.readCompressedText(buffer, -1, 80));
	}

	private static void typeLine(String line) {
		for (char ch : line.toCharArray())
			GameInput.type(ch);
	}

	private static void openPrompt(int contentType) {
		Widget button = new Widget();
		button.contentType = contentType;
		FriendListStatus.state = 2;
		SceneHelper.handleContentButton((byte) 'X', button);
		assertTrue(InputState.active);
	}

	private static byte[] nameKeyPacket(int opcode, String name) {
		PacketStream expected = new PacketStream(9);
		expected.writeByte(opcode, (byte) 0);
		expected.writeLong(key(name), false);
		return expected.data;
	}

	@Test
	void addingAFriendThroughItsPromptAndTheRejections() {
		Npc.ignoreNames[0] = key("troll");
		NameHashTable.ignoreCount = 1;
		openPrompt(201);
		assertEquals(1, Heights.inputMode);
		assertSame(Widget.promptTextCopy, HuffmanCodec.promptTitle);
		typeLine("Alicee\b\n");
		assertFalse(InputState.active);
		assertEquals(1, GroundItem.friendCount);
		assertEquals("Alice", TestSupport.string(Pathing.friendNameTexts[0]));
		assertArrayEquals(nameKeyPacket(114, "alice"), TestSupport.sent());

		// Rejected with a chat message, nothing sent: already a friend, on the ignore list.
		Connection.out.position = 0;
		UnderlayDefinition.addFriend(key("alice"), (byte) -3);
		assertLine(0, 0, "Alice is already on your friend list.", "");
		UnderlayDefinition.addFriend(key("troll"), (byte) -3);
		assertLine(0, 0, "Please remove Troll from your ignore list first.", "");
		// Silently: the player's own name and a blank name.
		UnderlayDefinition.addFriend(key("me"), (byte) -3);
		openPrompt(201);
		typeLine("\n");
		assertEquals(1, GroundItem.friendCount);
		assertEquals(0, Connection.out.position);

		// Full at 100 names, or 200 for account type 1.
		GroundItem.friendCount = 100;
		UnderlayDefinition.addFriend(key("zed"), (byte) -3);
		assertSame(SceneState.friendFullText, Mob.chatMessages[0]);
		ChatLog.accountType = 1;
		UnderlayDefinition.addFriend(key("zed"), (byte) -3);
		assertEquals(101, GroundItem.friendCount);
		GroundItem.friendCount = 200;
		Mob.chatMessages[0] = null;
		UnderlayDefinition.addFriend(key("zoe"), (byte) -3);
		assertSame(SceneState.friendFullText, Mob.chatMessages[0]);
	}

	@Test
	void typedPrivateMessageAndIgnoresAreSent() {
		// "Message" on a private-chat name opens the prompt for that name.
		Menu.reset();
		OverlayDefinition.addAction(0, FrameClock.actionLabel, 0, -501, 0, 2051, SceneGraphic.joinTexts(88, new EncodedString[] { RegionBase.colorPrefix, TestSupport.text("Bob") }));
		Menu.choose(Menu.count - 1);
		assertTrue(InputState.active);
		assertEquals("Enter message to send to Bob", TestSupport.string(HuffmanCodec.promptTitle));
		typeLine("see you\n");
		byte[] expected = new byte[2 + 8 + 7];
		expected[0] = 100;
		expected[1] = 15;
		System.arraycopy(nameKeyPacket(0, "bob"), 1, expected, 2, 8);
		System.arraycopy("see you".getBytes(StandardCharsets.ISO_8859_1), 0, expected, 10, 7);
		assertArrayEquals(expected, TestSupport.sent());

		// Add and delete an ignore; a second add of the same name sends nothing.
		Connection.out.position = 0;
		openPrompt(501);
		typeLine("Troll\n");
		openPrompt(501);
		typeLine("troll\n");
		assertEquals(1, NameHashTable.ignoreCount);
		assertArrayEquals(nameKeyPacket(101, "troll"), TestSupport.sent());
		Connection.out.position = 0;
		openPrompt(502);
		typeLine("troll\n");
		assertEquals(0, NameHashTable.ignoreCount);
		assertArrayEquals(nameKeyPacket(103, "troll"), TestSupport.sent());

		// Escape closes a prompt without sending; without a prompt the keys type the chat line.
		Connection.out.position = 0;
		openPrompt(501);
		typeLine("x\u001b");
		assertEquals(0, Connection.out.position);
		ChatTexts.chatInput = HuffmanCodec.emptyString;
		typeLine("hey\b\by");
		assertEquals("hy", TestSupport.string(ChatTexts.chatInput));
	}

	@Test
	void enterSendsTheChatLineAsPublicChat() {
		ChatTexts.chatInput = HuffmanCodec.emptyString;
		typeLine("hello, who's there?\n");
		byte[] code = TestSupport.compress(LENGTHS, "hello, who's there?");
		byte[] expected = new byte[3 + code.length];
		expected[0] = 106;
		expected[1] = (byte) (1 + code.length);
		expected[2] = 19;
		System.arraycopy(code, 0, expected, 3, code.length);
		assertArrayEquals(expected, TestSupport.sent());
		assertEquals("", TestSupport.string(ChatTexts.chatInput));
		// An empty line sends nothing.
		Connection.out.position = 0;
		typeLine("\n");
		assertEquals(0, Connection.out.position);
	}

	@Test
	void dialogAnswersAreSent() throws Exception {
		// Packet 124 opens the amount dialog: digits only; Enter sends the number and closes it.
		feed(new TestSupport.Packet(124));
		typeLine("1a2\n");
		assertTrue(InputDialog.inputEntered);
		assertEquals(0, InputState.inputDialogType);
		assertArrayEquals(new byte[] {107, 0, 0, 0, 12}, TestSupport.sent());
		// More than an int holds is sent as the largest int.
		Connection.out.position = 0;
		feed(new TestSupport.Packet(124));
		typeLine("99999999999\n");
		assertArrayEquals(new byte[] {107, 127, -1, -1, -1}, TestSupport.sent());
		// Packet 132 opens the name dialog: Enter sends the name key.
		Connection.out.position = 0;
		feed(new TestSupport.Packet(132));
		typeLine("Bob\n");
		assertArrayEquals(nameKeyPacket(108, "bob"), TestSupport.sent());
	}

	@Test
	void chatBoxIsDrawnIntoTheRaster() {
		BitmapFont font = TestSupport.font(TestSupport.glyphs(1), 0, 0xffffff);
		BitmapFont chatFont = ChatResources.chatFont;
		BitmapFont titleFont = TextUtil.titleFont;
		ChatResources.chatFont = font;
		TextUtil.titleFont = font;
		ImageBuffer chatBox = GameDraw.chatBox;
		ImageBuffer viewport = GameDraw.viewport;
		java.awt.Canvas canvas = GameFrame.canvas;
		GameDraw.chatBox = new ImageBuffer(479, 96);
		GameDraw.viewport = new ImageBuffer(512, 334);
		GameFrame.canvas = new java.awt.Canvas();
		InputState.inputDialogType = 0;
		RemoteArchive.chatInterfaceId = -1;
		PopupTitle.text = null;
		try {
			drawLines();
		} finally {
			GameDraw.chatBox = chatBox;
			GameDraw.viewport = viewport;
			GameFrame.canvas = canvas;
			ChatResources.chatFont = chatFont;
			TextUtil.titleFont = titleFont;
			InputState.active = false;
		}
	}

	private static void drawLines() {
		Arrays.fill(HuffmanCodec.chatTypes, 0);
		ChatScroll.offset = 0;
		CollisionMap.splitPrivateChat = 0;
		ScreenState.privateChatMode = 0;
		SceneGraphic.publicChatMode = 1;
		// Newest first: a public line of a crowned friend-less name (filtered out by mode 1), a
		// public line of rank 2 (type 1 always shows, with its crown), a private message.
		OpcodeTable.addChatMessage(0, 3, TestSupport.text("psst"), TestSupport.text("Bob"));
		OpcodeTable.addChatMessage(0, 1, TestSupport.text("hello"), TestSupport.text("@cr2@Mod"));
		OpcodeTable.addChatMessage(0, 2, TestSupport.text("hidden"), TestSupport.text("Stranger"));
		StringDecoder.drawChatPanel(false);
		int[] pixels = GameDraw.chatBox.pixels;
		// Line 0 (y 70) is the type 1 line: the gold crown at x 4, the text in blue after it.
		assertEquals(0xf0c000, pixels[4 + 62 * 479]);
		assertTrue(count(pixels, 0x0000ff, 57, 70) > 0);
		// The filtered line takes no row, so the private message (dark red text) is at y 56.
		assertTrue(count(pixels, 0x800000, 43, 56) > 0);
		assertEquals(0, count(pixels, 0x0000ff, 43, 56));
		assertEquals(0, count(pixels, 0x800000, 29, 42));
		// The input line, and a separator above it.
		assertTrue(count(pixels, 0x0000ff, 77, 91) > 0);
		assertEquals(0, pixels[200 + 77 * 479]);

		// The dialog interface of op 185 is drawn in place of the lines.
		Widget box = new Widget();
		box.decodeSecondary((byte) 127, new Buffer(CacheBuilder.rectangle(-1, 0, 0, 479, 77, 0x00ff00)));
		SceneState.interfaces = new Widget[][] { { box } };
		QueueSlot.dialogInterfaceId = 0;
		try {
			StringDecoder.drawChatPanel(false);
		} finally {
			QueueSlot.dialogInterfaceId = -1;
			SceneState.interfaces = null;
		}
		assertEquals(479 * 77, count(pixels, 0x00ff00, 0, 77));

		// With a prompt open the box shows its title and typed text instead.
		InputState.active = true;
		HuffmanCodec.promptTitle = TestSupport.text("Enter name");
		HuffmanCodec.promptInput = TestSupport.text("ab");
		StringDecoder.drawChatPanel(false);
		assertEquals(0, count(pixels, 0x0000ff, 0, 96));
		assertTrue(count(pixels, 0x000080, 50, 61) > 0);
	}

	private static int count(int[] pixels, int colour, int fromY, int toY) {
		int n = 0;
		for (int i = fromY * 479; i < toY * 479; i++) {
			if (pixels[i] == colour)
				n++;
		}
		return n;
	}
}
