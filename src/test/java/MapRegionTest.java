import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * A region packet (166) builds region (50, 50) from its map files in the map archive: the
 * terrain, the locations (their file enciphered with the region keys), the collision maps and
 * the minimap, built again after a brightness change.
 */
class MapRegionTest {

	static final int[] KEYS = { 0x1234, -77, 99, 0x7fffffff };
	static final int WALL = 7;
	static final int TABLE = 8;
	static final int BRIDGE_POST = 9;
	static final int SIGN = 10;

	/**
	 * The region starts 8 tiles west and south of the scene, so its first 8 columns and rows are
	 * read and skipped. Plane 0: overlay 5 in the skipped columns (a read of another width there
	 * loses the tiles after them), elsewhere underlay 1, height value 2 (-16), scene tile (10, 10)
	 * blocked (setting 1); plane 1: scene tile (20, 20) a bridge (setting 2); the other tiles take
	 * their default heights.
	 */
	static byte[] terrain() {
		CacheBuilder.Out out = new CacheBuilder.Out();
		for (int plane = 0; plane < 4; plane++) {
			for (int x = 0; x < 64; x++) {
				for (int y = 0; y < 64; y++) {
					if (plane == 0 && x < 8)
						out.smart(2).s(5).smart(0);
					else if (plane == 0) {
						out.smart(82);
						if (x == 18 && y == 18)
							out.smart(50);
						out.smart(1).smart(2);
					} else {
						if (plane == 1 && x == 28 && y == 28)
							out.smart(51);
						out.smart(0);
					}
				}
			}
		}
		return out.toByteArray();
	}

	static LocationDefinition define(int id, int sizeX, int sizeY) {
		LocationDefinition definition = new LocationDefinition();
		definition.locationId = id;
		definition.sizeX = sizeX;
		definition.sizeY = sizeY;
		definition.computeFlags(true);
		LocCache.definitions.put(-7208, (long) id, definition);
		return definition;
	}

	/** The map archive with m50_50 and l50_50, the second enciphered, as a fetched archive holds them. */
	static Archive mapArchive() throws Exception {
		CachePacker packer = new CachePacker();
		packer.add(6, 0, "m50_50", terrain());
		// Rows {id, plane, x, y, shape, rotation} of the region: scene x, y + 8.
		packer.add(6, 1, "l50_50", CacheBuilder.locations(new int[][] { { WALL, 0, 13, 14, 0, 0 }, { TABLE, 0, 20, 20, 10, 1 },
				{ BRIDGE_POST, 1, 28, 28, 10, 0 }, { SIGN, 0, 38, 38, 22, 0 } }));
		Archive archive = TestSupport.archive(packer, 6);
		TestSupport.encipher(archive.rawEntries[1], KEYS);
		return archive;
	}

	/**
	 * Packet 166 for chunk (407, 407), plane 0: scene base 3208, regions 50..51 by 50..51, keys for
	 * (50, 50) only.
	 */
	static void regionPacket() {
		TestSupport.Packet out = new TestSupport.Packet(166);
		out.s(52);
		out.b(407 + 128 & 0xff).b(407 >> 8);
		out.b(128);
		out.b(407 >> 8).b(407 + 128 & 0xff);
		out.b(52).b(0);
		for (int region = 0; region < 4; region++) {
			for (int key = 0; key < 4; key++) {
				int v = region == 0 ? KEYS[key] : 0;
				out.b(v).b(v >> 8).b(v >> 16).b(v >> 24);
			}
		}
		out.load();
	}

	private static Archive configArchive;
	private static ArchiveCache maps;

	@BeforeEach
	void buildRegion() throws Exception {
		configArchive = Resources.archive;
		maps = Renderable.mapArchive;
		Resources.archive = null;
		LocCache.definitions.clear((byte) 0);
		define(WALL, 1, 1);
		define(TABLE, 2, 1);
		define(BRIDGE_POST, 1, 1);
		define(SIGN, 1, 1).mapIcon = 3;
		ErrorHandler.icons = new Sprite[] { null, null, null, new Sprite(5, 5) };
		Renderable.mapArchive = mapArchive();
		Dispatcher.localPlayer = new Player();
		Buffer.gameState = 30;
		LoginState.currentRegionX = -1;
		regionPacket();
		ResourceLoader.loadMapRegions(false, 5688);
		assertEquals(25, Buffer.gameState);
		RegionLoader.cycle();
	}

	@AfterEach
	void restoreArchives() {
		Resources.archive = configArchive;
		Renderable.mapArchive = maps;
	}

	@Test
	void aRegionPacketBuildsTheRegionFromItsMapFiles() {
		assertEquals(30, Buffer.gameState);
		assertEquals(3208, RegionBase.baseX);
		assertEquals(3208, DisplayState.baseY);
		// Terrain: the explicit height, a default upper plane, the blocked tile.
		assertEquals(-16, DiskRequest.heights[0][3][4]);
		assertEquals(-256, DiskRequest.heights[1][3][4]);
		assertNotNull(Npc.scene.tiles[0][3][4]);
		assertEquals(0x200000, MenuSprite.collisionMaps[0].flags[10][10] & 0x200000);
		assertEquals(0, MenuSprite.collisionMaps[0].flags[11][10] & 0x1000000, "loaded tiles lose the not-loaded bit");

		// The wall on the west edge of (5, 6), in the scene and as collision on both sides.
		Scene scene = Npc.scene;
		WallObject wall = scene.getWallObject(0, 5, 6);
		assertNotNull(wall);
		assertEquals(WALL, wall.uid >> 14 & 0x7fff);
		assertEquals(0, scene.getObjectConfig(0, 5, 6, wall.uid));
		assertEquals(0x80, MenuSprite.collisionMaps[0].flags[5][6] & 0x80);
		assertEquals(0x08, MenuSprite.collisionMaps[0].flags[4][6] & 0x08);

		// The 2 by 1 table turned a quarter covers (12, 12) and (12, 13).
		InteractiveObject table = scene.getInteractiveObject(0, 12, 12);
		assertEquals(TABLE, table.uid >> 14 & 0x7fff);
		assertSame(table, scene.getInteractiveObject(0, 12, 13));
		assertNull(scene.getInteractiveObject(0, 13, 12));
		assertEquals(0x100, MenuSprite.collisionMaps[0].flags[12][13] & 0x100);
		assertEquals(0, MenuSprite.collisionMaps[0].flags[13][12] & 0x100);

		// Under the bridge the plane-1 post is drawn on plane 0 and collides on plane 0.
		assertEquals(BRIDGE_POST, scene.getInteractiveObject(0, 20, 20).uid >> 14 & 0x7fff);
		assertEquals(0x100, MenuSprite.collisionMaps[0].flags[20][20] & 0x100);
		assertEquals(0, MenuSprite.collisionMaps[1].flags[20][20] & 0x100);

		// A change queued on the bridge tile's plane 1 finds the post drawn on plane 0 as its original.
		NodeList.locationChanges.clear(0);
		LocationDefinition.queueSceneEntry(-1, true, 20, 0, 0, 1, 20, 2, 10, 5);
		LocationChange change = (LocationChange) NodeList.locationChanges.first((byte) -90);
		assertEquals(BRIDGE_POST, change.oldId);
		assertEquals(10, change.oldType);
	}

	@Test
	void theMinimapShowsTheWallAndTheMapFunction() {
		int[] pixels = MapImages.minimap.pixels;
		// Tile (5, 6): 4 by 4 pixels from 48 + 4 * 5 across and 48 + 4 * (103 - 6) down.
		int offset = (48 + 4 * (103 - 6)) * 512 + 48 + 4 * 5;
		int wall = pixels[offset];
		assertNotEquals(0, wall);
		for (int row = 1; row < 4; row++)
			assertEquals(wall, pixels[offset + 512 * row]);
		assertNotEquals(wall, pixels[offset + 1]);
		assertNotEquals(wall, pixels[offset + 2 * 512 + 2]);

		assertEquals(1, ClientState.markerCount);
		assertSame(ErrorHandler.icons[3], SharedState.markerSprites[0]);
		assertTrue(Math.abs(MapRenderer.markerX[0] - 30) <= 3 && Math.abs(NodeList.markerY[0] - 30) <= 3);
	}

	@Test
	void aNewBrightnessRebuildsTheSceneAndTheMinimap() {
		Config brightness = new Config();
		brightness.type = 1;
		Config.cache.put(0, 901, brightness);
		ImageState.textureStore = new Pathing();
		// Tile (30, 30) of the minimap at the brightest setting (4), then at the usual one (2).
		int pixel = (48 + 4 * (103 - 30)) * 512 + 48 + 4 * 30;
		int[] seen = new int[2];
		for (int i = 0; i < 2; i++) {
			StringDecoder.settings[901] = 4 - 2 * i;
			MusicDevice.applySetting(-1, 901);
			RegionLoader.cycle();
			seen[i] = MapImages.minimap.pixels[pixel];
		}
		assertNotEquals(seen[0], seen[1]);
	}

	/**
	 * Packet 23: chunk (6, 6) of plane 0 is chunk (401, 401) of the map (region 50, 50, its chunk
	 * (1, 1)) turned a quarter; every other chunk is empty.
	 */
	@Test
	void aChunkPacketCopiesTheChunkTurned() {
		TestSupport.Packet out = new TestSupport.Packet(23);
		out.s(52).b(0).b(52 + 128).s(406).b(0).s(406);
		for (int plane = 0; plane < 4; plane++) {
			for (int chunkX = 0; chunkX < 13; chunkX++) {
				for (int chunkY = 0; chunkY < 13; chunkY++) {
					boolean copied = plane == 0 && chunkX == 6 && chunkY == 6;
					out.bits(1, copied ? 1 : 0);
					if (copied)
						out.bits(26, 401 << 14 | 401 << 3 | 1 << 1);
				}
			}
		}
		out.endBits();
		for (int key = 0; key < 4; key++)
			out.b(KEYS[key] >> 8).b(KEYS[key]).b(KEYS[key] >> 24).b(KEYS[key] >> 16);
		out.load();
		ResourceLoader.loadMapRegions(true, 5688);
		RegionLoader.cycle();
		assertEquals(30, Buffer.gameState);

		// The wall of scene tile (5, 6) (chunk tile (5, 6)) turns to (6, 7 - 5) and faces north.
		WallObject wall = Npc.scene.getWallObject(0, 54, 50);
		assertEquals(WALL, wall.uid >> 14 & 0x7fff);
		assertEquals(1, wall.config >> 6 & 3);
		assertEquals(0x02, MenuSprite.collisionMaps[0].flags[54][50] & 0x02);
		assertEquals(0x20, MenuSprite.collisionMaps[0].flags[54][51] & 0x20);
		assertEquals(-16, DiskRequest.heights[0][54][50]);
		assertEquals(0, MenuSprite.collisionMaps[0].flags[54][50] & 0x1000000);
		assertEquals(0x1000000, MenuSprite.collisionMaps[0].flags[20][20] & 0x1000000, "an empty chunk stays unloaded");
	}

	@Test
	void aMissingRegionFileKeepsTheLoadWaiting() throws Exception {
		Renderable.mapArchive = mapArchive();
		Renderable.mapArchive.rawEntries[0] = null;
		Dispatcher.localPlayer = new Player();
		LoginState.currentRegionX = -1;
		regionPacket();
		ResourceLoader.loadMapRegions(false, 5688);
		RegionLoader.cycle();
		assertEquals(25, Buffer.gameState);
		assertFalse(RegionLoader.fetchFiles());
	}
}
