import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.net.Socket;
import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The player (92) and NPC (128) update packets fed as bytes through CollisionMap.handlePacket, a
 * cycle of movement, the camera on the local player and its shake, and the overheads drawn into
 * the raster.
 */
class MobUpdateTest {

	/** Every byte value coded by its own 8 bits: compressed text is the text itself. */
	private static final byte[] PLAIN = new byte[256];

	static {
		Arrays.fill(PLAIN, (byte) 8);
	}

	private Socket server;

	@BeforeEach
	void connect() throws IOException {
		server = TestSupport.connect();
		Buffer.gameState = 30;
		BaseNode.gameCycle = 1000;
		Player.plane = 0;
		RegionBase.baseX = 3152;
		DisplayState.baseY = 3152;
		DiskRequest.heights = new int[4][105][105];
		OverlayDefinition.tileSettings = new byte[4][104][104];
		Dispatcher.localPlayer = null;
		Arrays.fill(Mob.players, null);
		Arrays.fill(RemoteArchive.npcs, null);
		UnknownList.playerCount = 0;
		LocationDefinition.npcCount = 0;
		NameHashTable.ignoreCount = 0;
		IdentityKit.decoder = new HuffmanCodec(PLAIN);
	}

	@AfterEach
	void close() throws IOException {
		TestSupport.disconnect(server);
	}

	private void feed(TestSupport.Packet packet) throws Exception {
		// A packet per cycle, as mobs seen again in a packet are marked with its cycle.
		BaseNode.gameCycle++;
		TestSupport.feed(server, packet);
	}

	private static long nameKey(String name) {
		return TestSupport.text(name).toLong((byte) 0);
	}

	/** The appearance block of a male player wearing item 3 in slot 4, with no sequences. */
	private static TestSupport.Packet appearance(TestSupport.Packet packet, String name) {
		packet.b(0).b(0xff).b(0xff).s(65535);
		for (int slot = 0; slot < 12; slot++)
			packet.s(slot == 4 ? 512 + 3 : 0);
		packet.b(0).b(0).b(0).b(0).b(0);
		for (int i = 0; i < 7; i++)
			packet.s(65535);
		return packet.l(nameKey(name));
	}

	/** A player update that teleports the local player to scene tile (50, 60), with no others. */
	private void placeLocalPlayer() throws Exception {
		feed(new TestSupport.Packet(92).bits(1, 1).bits(2, 3).bits(1, 1).bits(2, 0).bits(1, 0).bits(7, 50).bits(7, 60)
				.bits(8, 0).bits(11, 2047));
	}

	@Test
	void playerUpdateMovesTheLocalPlayerAndAddsMovesAndDropsOthers() throws Exception {
		placeLocalPlayer();
		Player local = Dispatcher.localPlayer;
		assertEquals(50, local.pathX[0]);
		assertEquals(60, local.pathY[0]);
		assertEquals(50 * 128 + 64, local.worldX);
		assertEquals(60 * 128 + 64, local.worldY);

		// Player 5 comes into view 2 east and 1 south of the local player, with its appearance.
		TestSupport.Packet add = new TestSupport.Packet(92).bits(1, 0).bits(8, 0).bits(11, 5).bits(5, 2).bits(5, 31).bits(1, 1).bits(11, 2047);
		feed(appearance(add.endBits().b(0x01), "bob_smith"));
		Player other = Mob.players[5];
		assertNotNull(other);
		assertEquals(1, UnknownList.playerCount);
		assertEquals(5, NetworkState.slots[0]);
		assertEquals(52, other.pathX[0]);
		assertEquals(59, other.pathY[0]);
		assertEquals("Bob Smith", TestSupport.string(other.name));
		assertTrue(other.isDefined(1), "a player with an appearance is drawn");

		// The local player walks east; player 5 runs north twice.
		feed(new TestSupport.Packet(92).bits(1, 1).bits(2, 1).bits(3, 4).bits(1, 0).bits(8, 1).bits(1, 1).bits(2, 2).bits(3, 1)
				.bits(3, 1).bits(1, 0).bits(11, 2047));
		assertEquals(51, local.pathX[0]);
		assertEquals(1, local.stepIndex);
		assertEquals(61, other.pathY[0]);
		assertEquals(2, other.stepIndex);
		assertTrue(other.runFlags[0]);

		// Player 5 leaves the view.
		feed(new TestSupport.Packet(92).bits(1, 0).bits(8, 1).bits(1, 1).bits(2, 3).bits(11, 2047));
		assertEquals(0, UnknownList.playerCount);
		assertNull(Mob.players[5]);
	}

	@Test
	void playerBlocksSetWhatTheCycleAndTheOverheadsRead() throws Exception {
		placeLocalPlayer();
		TestSupport.Packet packet = new TestSupport.Packet(92).bits(1, 0).bits(8, 0).bits(11, 7).bits(5, 0).bits(5, 0).bits(1, 1).bits(11, 2047);
		appearance(packet.endBits().b(0xff), "ann");
		packet.s(3).b(2); // sequence 3 after 2 cycles
		packet.s(9).i(100 << 16 | 5); // graphic 9, 100 up, in 5 cycles
		packet.b(12).b(1).b(5).b(10); // hit 12 of type 1, health 5 of 10
		packet.s(1 << 8 | 2).b(2).chat(PLAIN, "hello there"); // red, wobble, rank 2
		packet.s(32768 + 5); // face player 5
		packet.s(3210).s(3220); // face tile
		packet.b(50).b(60).b(52).b(60).s(10).s(40).b(1); // forced east over 2 tiles
		feed(packet);
		Player player = Mob.players[7];
		int now = BaseNode.gameCycle;
		assertEquals(3, player.currentSequence);
		assertEquals(2, player.sequenceDelay);
		assertEquals(9, player.graphicId);
		assertEquals(now + 5, player.graphicStartCycle);
		assertEquals(100, player.graphicHeight);
		assertEquals(-1, player.graphicFrameCycle);
		assertEquals(12, player.hitDamages[0]);
		assertEquals(1, player.hitSplatTypes[0]);
		assertEquals(now + 70, player.hitTimers[0]);
		assertEquals(now + 300, player.healthBarEndCycle);
		assertEquals(5, player.currentHealth);
		assertEquals(10, player.maxHealth);
		assertEquals("Hello there", TestSupport.string(player.overheadText));
		assertEquals(1, player.overheadTextColor);
		assertEquals(2, player.overheadTextEffect);
		assertEquals(150, player.overheadTextCycles);
		assertEquals(2, HuffmanCodec.chatTypes[0]);
		assertEquals("Hello there", TestSupport.string(Mob.chatMessages[0]));
		assertEquals("@cr2@Ann", TestSupport.string(SceneHelper.chatNames[0]));
		assertEquals(32773, player.faceTarget);
		assertEquals(3210, player.faceX);
		assertEquals(3220, player.faceY);
		assertEquals(now + 10, player.forceMoveStartCycle);
		assertEquals(now + 40, player.forceMoveEndCycle);
		assertEquals(52, player.forceMoveEndX);
		assertEquals(1, player.forceMoveDirection);

		// An ignored player's chat is dropped.
		Npc.ignoreNames[0] = nameKey("ann");
		NameHashTable.ignoreCount = 1;
		TestSupport.Packet ignored = new TestSupport.Packet(92).bits(1, 0).bits(8, 1).bits(1, 1).bits(2, 0).bits(11, 2047);
		feed(ignored.endBits().b(0x10).s(0).b(0).chat(PLAIN, "spam"));
		assertEquals("Hello there", TestSupport.string(player.overheadText));
	}

	@Test
	void npcUpdateAddsMovesAndDropsNpcsAndReadsTheirBlocks() throws Exception {
		Dispatcher.localPlayer = new Player();
		Dispatcher.localPlayer.teleportTo(50, -7717, true, 50);
		// NPC 3 of id 4 comes into view 1 east and 2 north, with an update block.
		TestSupport.Packet add = new TestSupport.Packet(128).bits(8, 0).bits(15, 3).bits(5, 1).bits(5, 2).bits(1, 1).bits(16, 4).bits(15, 32767);
		add.endBits().b(0x01 | 0x40 | 0x10);
		add.b(7 + 128).b(128 - 2).b(3 + 128).b(9); // hit 7 of type 2, health 3 of 9
		add.text("Grr"); // overhead text
		add.b(6).b(0).b(-4); // sequence 6 (little-endian) after 4 cycles
		feed(add);
		Npc npc = RemoteArchive.npcs[3];
		assertNotNull(npc);
		assertNotNull(npc.definition);
		assertEquals(1, LocationDefinition.npcCount);
		assertEquals(3, LocationChange.npcIndexes[0]);
		assertEquals(51, npc.pathX[0]);
		assertEquals(52, npc.pathY[0]);
		assertEquals(7, npc.hitDamages[0]);
		assertEquals(2, npc.hitSplatTypes[0]);
		assertEquals(3, npc.currentHealth);
		assertEquals(9, npc.maxHealth);
		assertEquals(BaseNode.gameCycle + 300, npc.healthBarEndCycle);
		assertEquals("Grr", TestSupport.string(npc.overheadText));
		assertEquals(6, npc.currentSequence);
		assertEquals(4, npc.sequenceDelay);

		// NPC 3 walks south.
		feed(new TestSupport.Packet(128).bits(8, 1).bits(1, 1).bits(2, 1).bits(3, 6).bits(1, 0).bits(15, 32767));
		assertEquals(51, npc.pathY[0]);
		assertEquals(1, npc.stepIndex);

		// NPC 3 leaves the view.
		feed(new TestSupport.Packet(128).bits(8, 1).bits(1, 1).bits(2, 3).bits(15, 32767));
		assertEquals(0, LocationDefinition.npcCount);
		assertNull(RemoteArchive.npcs[3]);
	}

	@Test
	void mobsWalkRunAndAreForcedAlongEachCycle() {
		Player mob = new Player();
		mob.teleportTo(10, -7717, true, 10);
		mob.addWaypoint(4, (byte) -96, false); // east
		EntityUpdater.moveMob(mob, 0, (byte) 107);
		assertEquals(1344 + 4, mob.worldX, "a walk step is 4 units a cycle");
		assertEquals(1536, mob.orientation, "facing east");
		for (int cycle = 1; cycle < 32; cycle++)
			EntityUpdater.moveMob(mob, 0, (byte) 107);
		assertEquals(1472, mob.worldX);
		assertEquals(0, mob.stepIndex, "the tile is reached");
		mob.addWaypoint(1, (byte) -96, true); // north, running
		EntityUpdater.moveMob(mob, 0, (byte) 107);
		assertEquals(1344 + 8, mob.worldY, "a run step is 8 units a cycle");
		assertEquals(1024, mob.orientation, "facing north");
		// Any other code clears the socket after the step.
		EntityUpdater.moveMob(mob, 0, (byte) 0);
		assertEquals(1344 + 16, mob.worldY);

		// Forced from tile (10, 10) to (12, 10) over cycles 1002..1006, facing east.
		Player forced = new Player();
		forced.teleportTo(10, -7717, true, 9);
		forced.forceMoveStartX = 10;
		forced.forceMoveStartY = 10;
		forced.forceMoveEndX = 12;
		forced.forceMoveEndY = 10;
		forced.forceMoveStartCycle = 1002;
		forced.forceMoveEndCycle = 1006;
		forced.forceMoveDirection = 1;
		BaseNode.gameCycle = 1000;
		EntityUpdater.moveMob(forced, 0, (byte) 107);
		assertEquals(1216 + (1344 - 1216) / 2, forced.worldX, "half way to the start with 2 cycles left");
		assertEquals(1536, forced.orientation);
		BaseNode.gameCycle = 1003;
		EntityUpdater.moveMob(forced, 0, (byte) 107);
		assertEquals((3 * 1344 + 1600) / 4, forced.worldX, "a quarter of the forced movement");
	}

	@Test
	void theCameraFollowsTheLocalPlayerAndTheArrowKeysTurnIt() throws Exception {
		NodeCache.customCamera = false;
		ActorInfo.cameraYaw = 0;
		ViewAngles.pitch = 128;
		placeLocalPlayer();
		GameCamera.cycle();
		// 1200 back along the pitch of 22.5 degrees from 100 above the player at (6464, 7744).
		assertEquals(6464, ViewState.cameraX);
		assertEquals(7744 - 1108, Hashing.cameraY);
		assertEquals(-100 - 459, GameState.cameraZ);
		// The ground one tile east of the player: depth 1237.6, x 256 + 128 * 512 / 1237.6, y 167 +
		// 92.4 * 512 / 1237.6.
		DrawUtil.projectToScreen(0, 6464 + 128, 7744, 0);
		assertEquals(308, IsaacRandom.screenX);
		assertEquals(205, DrawContext.screenY);

		// Left held for a cycle turns the camera 16 to the left; the player stays in the middle.
		Container source = new Container();
		Widget.processKeyQueue(127);
		SceneState.keyHandler.keyPressed(new KeyEvent(source, KeyEvent.KEY_PRESSED, 0L, 0, KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED));
		Widget.processKeyQueue(127);
		GameCamera.cycle();
		SceneState.keyHandler.keyReleased(new KeyEvent(source, KeyEvent.KEY_RELEASED, 0L, 0, KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED));
		Widget.processKeyQueue(127);
		assertEquals(16, ActorInfo.cameraYaw);
		DrawUtil.projectToScreen(100, 6464, 7744, 0);
		assertEquals(256, IsaacRandom.screenX);
		assertEquals(167, DrawContext.screenY);
	}

	@Test
	void aShakeMovesTheCameraWhileAFrameIsDrawn() throws Exception {
		ViewState.cameraX = 1000;
		// Axis 0 (x): no jitter, amplitude 100, a sixteenth of a turn a cycle; four cycles reach the crest.
		TestSupport.feed(server, new TestSupport.Packet(255).b(0).b(0).b(100).b(128));
		for (int cycle = 0; cycle < 4; cycle++)
			GameCamera.cycle();
		GameCamera.shake();
		assertEquals(1100, ViewState.cameraX);
		GameCamera.steady();
		assertEquals(1000, ViewState.cameraX);
		// Packet 7 stops it.
		TestSupport.feed(server, new TestSupport.Packet(7));
		GameCamera.shake();
		assertEquals(1000, ViewState.cameraX);
		GameCamera.steady();
	}

	@Test
	void overheadsAreDrawnOverTheProjectedMob() {
		int[] raster = new int[512 * 334];
		Raster.setTarget(raster, 512, 334);
		// A font whose glyphs are 3x4 blocks with the baseline 5 below the top.
		SceneGraphic.textFont = TestSupport.font(TestSupport.glyphs(1), 0, 0xffffff);
		ChatOptions.plainTextMode = 0;
		// The camera 1000 south of and 1000 above tile (10, 10), looking north and 45 degrees down.
		ViewState.cameraX = 1344;
		Hashing.cameraY = 344;
		GameState.cameraZ = -1000;
		ActorInfo.cameraYaw = 0;
		ViewAngles.pitch = 256;
		OverlayDefinition.hintIconType = 0;
		Dispatcher.localPlayer = new Player();
		Npc npc = new Npc();
		npc.definition = new NpcDefinition();
		npc.teleportTo(10, -7717, true, 11); // one tile east of the camera's line
		npc.healthBarEndCycle = 1300;
		npc.currentHealth = 1;
		npc.maxHealth = 2;
		npc.overheadText = TestSupport.text("ab");
		npc.overheadTextCycles = 100;
		RemoteArchive.npcs[3] = npc;
		LocationChange.npcIndexes[0] = 3;
		LocationDefinition.npcCount = 1;
		// The sprites the overheads may draw: none is needed here.
		AnimationSequence.hitSplats = new SpriteFrame[0];
		ActorInfo.icons = new Sprite[0];
		ResourceLoader.overheadIcons = new Sprite[0];
		UnderlayDefinition.hintArrows = new Sprite[0];
		SceneGraphic.smallFont = SceneGraphic.textFont;
		try {
			MobUpdates.drawOverheads();
		} finally {
			SceneGraphic.textFont = null;
			SceneGraphic.smallFont = null;
			AnimationSequence.hitSplats = null;
			ActorInfo.icons = null;
			ResourceLoader.overheadIcons = null;
			UnderlayDefinition.hintArrows = null;
		}
		// The bar's anchor, 215 above the ground at (1472, 1344): dx 128, dy 1000, dz 785, so
		// depth (1000 + 785) * 0.7071 = 1262.2, x 256 + 128 * 512 / 1262.2 = 307, y 167 + (785 -
		// 1000) * 0.7071 * 512 / 1262.2 = 106. The bar is 30 wide, 5 high, 3 above: half green.
		assertEquals(0x00ff00, raster[(307 - 15) + 103 * 512]);
		assertEquals(0x00ff00, raster[(307 - 1) + 105 * 512]);
		assertEquals(0xff0000, raster[307 + 103 * 512]);
		assertEquals(0xff0000, raster[(307 + 14) + 106 * 512]);
		assertEquals(0, raster[(307 + 15) + 103 * 512]);
		// The text's anchor, 200 up: depth 1272.8, x 307, y 167 - 141.4 * 512 / 1272.8 = 111. "ab"
		// is 6 wide, centred from 304; yellow over a black shadow one lower, rows 107..110.
		assertEquals(0xffff00, raster[304 + 107 * 512]);
		assertEquals(0xffff00, raster[309 + 110 * 512]);
		assertEquals(0, raster[304 + 111 * 512]);
		assertEquals(0, raster[310 + 108 * 512]);
	}
}
