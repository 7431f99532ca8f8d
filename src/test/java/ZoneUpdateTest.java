import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.net.Socket;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Zone updates fed as bytes through CollisionMap.handlePacket into the region MapRegionTest
 * builds: the zone origin (254), location changes (241, 143, 49, 229) applied when due, ground
 * item piles (175, 19, 99, 74, the zone clear 64), the area sound, spot animation and projectile
 * (9, 202, 1), and a batch (63).
 */
class ZoneUpdateTest {

	static final int SHED = 11;
	private Socket server;

	private final MapRegionTest region = new MapRegionTest();

	@BeforeEach
	void connect() throws Exception {
		while (NodeList.locationChanges.first((byte) -90) != null)
			NodeList.locationChanges.first((byte) -90).unlink(-1);
		WallObject.groundItems = new NodeList[4][104][104];
		region.buildRegion();
		MapRegionTest.define(SHED, 1, 1);
		server = TestSupport.connect();
		Player.plane = 0;
		// The zone at scene tile (0, 0).
		feed(packet(254).b(128).b(0));
	}

	@AfterEach
	void close() throws IOException {
		region.restoreArchives();
		TestSupport.disconnect(server);
	}

	private static TestSupport.Packet packet(int opcode) {
		return new TestSupport.Packet(opcode);
	}

	private void feed(TestSupport.Packet packet) throws Exception {
		TestSupport.feed(server, packet);
	}

	private static int id(int uid) {
		return uid >> 14 & 0x7fff;
	}

	@Test
	void locationsChangeWhenTheirUpdatesFallDue() throws Exception {
		Scene scene = Npc.scene;
		int[][] flags = MenuSprite.collisionMaps[0].flags;
		// 241: a shed (type 10) spawns on tile (2, 3), once the queue is processed.
		feed(packet(241).b(-(10 << 2) & 0xff).s(SHED).b(0x23 + 128));
		assertNull(scene.getInteractiveObject(0, 2, 3));
		RegionLoader.processObjectChanges();
		assertEquals(SHED, id(scene.getInteractiveObject(0, 2, 3).uid));
		assertEquals(0x100, flags[2][3] & 0x100);

		// 49: it plays animation 5.
		feed(packet(49).b(0x23 + 128).b((10 << 2) + 128).b(0).b(5 + 128));
		AnimatedObject animated = (AnimatedObject) scene.getInteractiveObject(0, 2, 3).model;
		assertEquals(5, animated.animationId);
		assertEquals(SHED, animated.objectId);

		// 143: it and the wall on (5, 6) go, with their collision.
		feed(packet(143).b(0x23 + 128).b(-(10 << 2) & 0xff));
		feed(packet(143).b(0x56 + 128).b(0));
		RegionLoader.processObjectChanges();
		assertNull(scene.getInteractiveObject(0, 2, 3));
		assertEquals(0, flags[2][3] & 0x100);
		assertNull(scene.getWallObject(0, 5, 6));
		assertEquals(0, flags[5][6] & 0x80);
		assertEquals(0, flags[4][6] & 0x08);
	}

	@Test
	void anObjectAPlayerHoldsHidesTheLocationForItsTime() throws Exception {
		Landscape.modelCache.put(-7208, (long) (MapRegionTest.WALL << 10), new Model());
		AppearanceEncoder.localPlayerIndex = 7;
		Player player = Dispatcher.localPlayer;
		// 229: player 7 holds the wall of (5, 6) from 2 cycles on for 5 cycles.
		feed(packet(229).b(-1 & 0xff).b(7).b(0).b(1).b(-1 & 0xff).b(128).b(128 - 0x56).s(5).b(128 + 1).b(MapRegionTest.WALL + 128).b(0).b(0)
				.b(2 + 128));
		assertNotNull(player.objectModel);
		assertEquals(BaseNode.gameCycle + 2, player.objectAppearCycle);
		assertEquals(4, player.objectMinX);
		assertEquals(6, player.objectMaxX);
		for (int cycle = 0; cycle < 2; cycle++)
			RegionLoader.processObjectChanges();
		assertNotNull(Npc.scene.getWallObject(0, 5, 6));
		RegionLoader.processObjectChanges();
		assertNull(Npc.scene.getWallObject(0, 5, 6));
		assertEquals(0, MenuSprite.collisionMaps[0].flags[5][6] & 0x80);
		for (int cycle = 0; cycle < 5; cycle++)
			RegionLoader.processObjectChanges();
		assertNull(Npc.scene.getWallObject(0, 5, 6));
		RegionLoader.processObjectChanges();
		assertEquals(MapRegionTest.WALL, id(Npc.scene.getWallObject(0, 5, 6).uid));
		assertEquals(0x80, MenuSprite.collisionMaps[0].flags[5][6] & 0x80);
		assertNull(NodeList.locationChanges.first((byte) -90), "the ended change is dropped");
	}

	private static void item(int id, int value) {
		ItemDefinition item = new ItemDefinition();
		item.value = value;
		VariantTable.definitions.put(-7208, (long) id, item);
	}

	@Test
	void groundItemsShowTheMostValuableFirst() throws Exception {
		VariantTable.definitions.clear((byte) 0);
		item(1, 10);
		item(2, 100);
		AppearanceEncoder.localPlayerIndex = 7;
		// 175: two of item 1 on (3, 3).
		feed(packet(175).b(1 + 128).b(0).s(2).b(0x33));
		GroundItem[] pile = Npc.scene.getItemPile(0, 3, 3);
		assertEquals(1, pile[0].itemId);
		assertNull(pile[1]);
		// 19: one of item 2 dropped by player 9, worth more than the two of item 1; one dropped by
		// the local player is not shown.
		feed(packet(19).b(0).b(1 + 128).b(0).b(9 + 128).s(2).b(0x33 + 128));
		feed(packet(19).b(0).b(1 + 128).b(0).b(7 + 128).s(1).b(0x33 + 128));
		pile = Npc.scene.getItemPile(0, 3, 3);
		assertEquals(2, pile[0].itemId);
		assertEquals(1, pile[1].itemId);
		assertNull(pile[2]);
		// 99: item 1 becomes 50, worth 500.
		feed(packet(99).b(0x33).s(1).s(2).s(50));
		assertEquals(1, Npc.scene.getItemPile(0, 3, 3)[0].itemId);
		assertEquals(50, Npc.scene.getItemPile(0, 3, 3)[0].amount);
		// 74: item 1 is taken.
		feed(packet(74).b(0x33).b(1).b(0));
		assertEquals(2, Npc.scene.getItemPile(0, 3, 3)[0].itemId);
		assertNull(Npc.scene.getItemPile(0, 3, 3)[1]);
		// 63: a batch for zone (0, 0) adding item 1 to (4, 4); 64 clears the zone.
		feed(packet(63).b(0).b(128).b(175).b(1 + 128).b(0).s(3).b(0x44));
		assertEquals(1, Npc.scene.getItemPile(0, 4, 4)[0].itemId);
		feed(packet(64).b(0).b(128));
		assertNull(Npc.scene.getItemPile(0, 3, 3));
		assertNull(Npc.scene.getItemPile(0, 4, 4));
		assertNull(WallObject.groundItems[0][3][3]);
	}

	@Test
	void areaSoundSpotAnimationAndProjectileAreQueued() throws Exception {
		Player player = Dispatcher.localPlayer;
		player.pathX[0] = 6;
		player.pathY[0] = 4;
		Scene.areaSoundVolume = 127;
		SoundQueue.count = 0;
		// 9: sound 12 on (4, 4), radius 3, played twice; the player is 2 tiles off. A sound with
		// radius 0 is out of hearing.
		feed(packet(9).b(0x44).s(12).b(0x32).b(0));
		feed(packet(9).b(0x44).s(13).b(0x02).b(0));
		assertEquals(1, SoundQueue.count);
		assertEquals(12, SoundRequests.ids[0]);
		assertEquals(2, Skeleton.soundLoops[0]);
		assertEquals((4 << 16) + (4 << 8) + 3, PathFinder.soundPositions[0]);

		NetworkState.spotAnimations.clear(0);
		feed(packet(202).b(0x44).s(3).b(0).s(0));
		assertNotNull(NetworkState.spotAnimations.first((byte) -90));

		EffectQueue.effects.clear(0);
		feed(packet(1).b(0x44).b(2).b(-1 & 0xff).s(0).s(4).b(10).b(10).s(1).s(30).b(16).b(64));
		Projectile effect = (Projectile) EffectQueue.effects.first((byte) -90);
		assertEquals(4, effect.graphicId);
		assertEquals(BaseNode.gameCycle + 30, effect.endCycle);
	}

	@Test
	void reachTestsFollowTheWallsAndTheFootprint() {
		CollisionMap map = new CollisionMap(104, 104);
		for (int x = 1; x < 103; x++)
			java.util.Arrays.fill(map.flags[x], 1, 103, 0);
		// A west wall on (10, 10); the wall methods take y before x.
		map.addWallEdges(10, 0, 0, 10, false, (byte) 95);
		// reachesWall, as PathFinder asks it: (x, -, type, destY, y, rotation, destX).
		assertTrue(map.reachesWall(9, false, 0, 10, 10, 0, 10), "from the wall's outside");
		assertTrue(map.reachesWall(10, false, 0, 10, 11, 0, 10), "from the tile north of it");
		assertFalse(map.reachesWall(11, false, 0, 10, 10, 0, 10), "not from behind");
		map.addWallEdges(11, 0, 3, 10, false, (byte) 95);
		assertFalse(map.reachesWall(10, false, 0, 10, 11, 0, 10), "a south wall on the north tile blocks");

		// reachesArea for a 2 by 2 object at (20, 20): next to it, but not across a wall.
		assertTrue(map.reachesArea(-24, 2, 20, 2, 20, 0, 20, 19));
		assertFalse(map.reachesArea(-24, 2, 20, 2, 20, 0, 20, 17));
		map.addWallEdges(20, 0, 2, 19, false, (byte) 95);
		assertFalse(map.reachesArea(-24, 2, 20, 2, 20, 0, 20, 19));

		// markBlocked: the floor of (30, 31) blocks walking, and removing the flag frees it.
		map.markBlocked((byte) -28, 31, 30);
		assertEquals(0x200000, map.flags[30][31] & 0x200000);
		map.unmarkBlocked(31, 28227, 30);
		assertEquals(0, map.flags[30][31] & 0x200000);
	}
}
