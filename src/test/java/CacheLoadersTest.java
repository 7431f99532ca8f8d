/*
 * Packs a cache with CacheBuilder, serves it from a local update server, and checks that each
 * client loader decodes what was packed. fetchTheCache clears the statics the fetch depends on,
 * calls GameArchives.open, then polls ready and pumps the network until ready returns true, noting
 * the first loading message and whether the percentage ever dropped. It then empties the
 * definition caches and replaces ActorInfo.sequences with an empty array. The tests read the
 * shared statics this setup fills (archives, interfaces, settings), so they rely on it having run
 * first. stop nulls those statics and closes the server.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The loaders, each reading what the cache CacheBuilder makes once the client has fetched it
 * from the update server (GameArchives.open, then ready).
 */
class CacheLoadersTest {

	/**
	 * Local update server serving the packed cache; stop closes it.
	 */
	private static UpdateServer server;
	/**
	 * Loading-bar text from the first poll, taken before any archive has arrived.
	 */
	private static String firstMessage;
	/**
	 * Set if Cache.loadPercent was ever lower than at the previous poll.
	 */
	private static boolean percentFell;

	@BeforeAll
	static void fetchTheCache() throws Exception {
		File dir = Files.createTempDirectory("cache").toFile();
		CachePacker packer = new CachePacker();
		CacheBuilder.pack(packer);
		// Cleared so the fetch starts with no master table, archive, font or progress left in
		// these statics.
		MasterTable.buffer = null;
		ModelTables.archives = new RemoteArchive[256];
		server = TestSupport.serve(packer, dir);
		GameArchives.loaded = false;
		SceneGraphic.textFont = null;
		Cache.loadPercent = 0;
		GameArchives.open();
		// A 20-second deadline; the assertion fails the setup rather than letting the loop run on
		// if ready never returns true.
		long end = System.currentTimeMillis() + 20000;
		// The update part runs after each body, so percent holds the value left by the previous
		// poll's pump and the next check compares the new value against it.
		for (int percent = 0; !GameArchives.ready(); percent = Cache.loadPercent) {
			if (firstMessage == null)
				firstMessage = TestSupport.string(LoadingText.message);
			percentFell |= Cache.loadPercent < percent;
			assertTrue(System.currentTimeMillis() < end, "timed out");
			ResourceLoader.pumpNetwork((byte) 48);
			Thread.sleep(1);
		}
		// Entries decoded while loading are dropped, so the lookups in the tests decode again from
		// the fetched archives.
		LocCache.definitions.clear((byte) 0);
		VariantTable.definitions.clear((byte) 0);
		NpcDefinition.definitions.clear((byte) 0);
		Config.cache.clear((byte) 0);
		ActorInfo.sequences = new AnimationSequence[0];
	}

	@AfterAll
	static void stop() throws IOException {
		// Nulls the archive and interface statics this class filled, so nothing after it sees this
		// cache.
		GameArchives.loaded = false;
		GameArchives.archives = null;
		GameArchives.spriteArchive = null;
		Resources.archive = null;
		GroupCache.archive = null;
		ErrorWrapper.modelArchive = null;
		SceneGraphic.skeletonArchive = null;
		Landscape.secondArchive = null;
		Renderable.mapArchive = null;
		Archives.soundArchive = null;
		Session.musicArchive = null;
		SceneState.interfaces = null;
		TestSupport.closeUpdates();
		server.close();
	}

	/**
	 * While the archives arrive the loading bar shows the update server's text until every index
	 * is in, then the part of the groups held; the title screen's font, button and picture (cut
	 * into the pieces) come from the sprite archive.
	 */
	@Test
	void loadingBarFollowsTheArchivesAndTheTitleLoads() {
		// Set before any index arrived, so the text still comes from the update server.
		assertEquals("Connecting to update server", firstMessage);
		assertFalse(percentFell);
		// Loading ends at 100 with the last archive's label.
		assertEquals(100, Cache.loadPercent);
		assertEquals("Loading config - 100%", TestSupport.string(LoadingText.message));
		// The title picture is 765 wide, and each piece matches it at the same point: the
		// background's pixel 0 is picture pixel (202, 171); the bottom-right piece is 203 wide,
		// and its pixel (202, 237) is picture pixel (764, 502), so that piece starts at (562,
		// 265).
		SpriteImage title = AudioResampler.loadImage(0, GameArchives.spriteArchive, true, 4);
		assertEquals(title.pixels[0], ErrorWrapper.titleTopLeft.pixels[0]);
		assertEquals(title.pixels[202 + 171 * 765], TitleBackground.background.pixels[0]);
		assertEquals(title.pixels[764 + 502 * 765], Stack.titleBottomRight.pixels[202 + 237 * 203]);
		assertEquals(147, SceneState.titleButton.width);
		assertNotNull(SceneGraphic.textFont);
	}

	@Test
	void definitionsDecodeFromTheConfigArchive() {
		LocationDefinition tree = LocCache.getDefinition(0, (byte) 0);
		assertEquals("Tree", TestSupport.string(tree.name));
		assertEquals(1, tree.sizeX);
		assertEquals("Chop down", TestSupport.string(tree.actions[0]));

		// A noted item keeps the name of the item it notes and the looks of its template.
		ItemDefinition noted = VariantTable.lookup(2, 0);
		assertEquals("Stone", TestSupport.string(noted.name));
		assertEquals(12, noted.buildModel(false, 0, 26910).verticesX[1]);
		assertEquals("Stone", TestSupport.string(VariantTable.lookup(0, 0).name));

		NpcDefinition npc = NpcDefinition.forId((byte) 0, 0);
		assertEquals(0, npc.standAnimation);
		assertEquals(32, npc.turnSpeed);
		assertNull(npc.overrideDef);

		// Setting 2 decodes as type 4; configCount is 6.
		assertEquals(4, GameState.getSetting((byte) 0, 2).type);
		assertEquals(6, ScreenState.configCount);

		AnimationSequence sequence = ActorInfo.lookup(0, 0);
		assertArrayEquals(new int[] { 0, 1 }, sequence.frames);
		assertEquals(5, sequence.priority);

		// Underlays and overlays turn their colour into the same hue, saturation and lightness.
		UnderlayDefinition grass = QueuedNode.getUnderlay((byte) 0, 0);
		OverlayDefinition path = OverlayTypes.get(0, 0);
		OverlayDefinition water = OverlayTypes.get(1, 0);
		assertEquals(0x7f7f7f, path.colour);
		assertTrue(path.occludes);
		assertFalse(water.occludes);
		assertEquals(0x1f3faf, water.secondaryColour);
		// The water's minimap colour is blue, as IsaacRandom.buildTerrain packs it.
		ImageState.setFactor(0.8D);
		// The packed hue, saturation and lightness index the colour table built by setFactor; the
		// next assertion checks blue over green over red.
		int blue = Palette.hslToRgb[EntityUpdater.packColor(water.secondarySaturation, water.secondaryLightness, -120, water.secondaryHue)];
		assertTrue((blue & 0xff) > (blue >> 8 & 0xff) && (blue >> 8 & 0xff) > blue >> 16, Integer.toHexString(blue));
		assertNotEquals(grass.hue, water.hue);
		assertEquals(0, path.saturation);

		assertEquals(7, ActionQueue.kitCount);
		IdentityKit legs = Buffer.lookupKit((byte) 0, 3);
		assertEquals(3, legs.bodyPart);
		assertTrue(legs.bodyModelReady(true));
		assertEquals(13, legs.getBodyModel(false).verticesX[1]);
		assertNull(legs.getHeadModel((byte) 0));
		assertNull(Buffer.lookupKit((byte) 0, 7));

		GraphicDefinition graphic = Heights.graphicDefinition(0, 13);
		assertEquals(0, graphic.sequenceId);
		assertEquals(0x7f7f, graphic.modelAt(-1, 2).faceColors[0]);

		// A varbit is its bit range of a setting.
		StringDecoder.settings[5] = 6;
		assertEquals(2, ConfigValues.get(0, 1369));
		assertEquals(-1, ConfigValues.get(1, 1369));

		// The chat-text code from the named asset decodes what it encodes.
		byte[] out = new byte[2];
		assertEquals(2, IdentityKit.decoder.decode(new byte[] { 'h', 'i' }, 2, 0, out, 0, -1));
		assertArrayEquals(new byte[] { 'h', 'i' }, out);
	}

	@Test
	void unknownOpcodesAreRejected() {
		// Each decoder meets an opcode it does not know and throws.
		assertThrows(RuntimeException.class, () -> new Config().decode(new Buffer(new byte[] { 9, 0 })));
		assertThrows(RuntimeException.class, () -> new NpcDefinition().decode(new Buffer(new byte[] { 99, 0 })));
		assertThrows(RuntimeException.class, () -> new AnimationSequence().decode(new Buffer(new byte[] { 99, 0 })));
	}

	@Test
	void modelsLoadAndMoveByAnimationFrames() {
		Model tree = Model.load(ErrorWrapper.modelArchive, 0, 0);
		assertEquals(5, tree.vertexCount);
		assertEquals(6, tree.faceCount);
		assertEquals(-200, tree.verticesY[4]);

		NpcDefinition npc = NpcDefinition.forId((byte) 0, 0);
		AnimationSequence sequence = ActorInfo.lookup(0, 0);
		// Frame 0 moves nothing; frame 1 turns the apex (label 1) an eighth turn about z and
		// lifts the whole model by 8.
		Model still = npc.getAnimatedModel((byte) 0, sequence, null, 0, 0);
		assertEquals(0, still.verticesX[4]);
		assertEquals(-150, still.verticesY[4]);
		Model moved = npc.getAnimatedModel((byte) 0, sequence, null, 0, 1);
		assertEquals(106, moved.verticesX[4]);
		assertEquals(-106 - 8, moved.verticesY[4]);
		assertEquals(-8, moved.verticesY[0]);
		// Building frame 1 did not change the model returned for frame 0.
		assertEquals(0, still.verticesX[4]);

		// Played with another sequence, the first moves only the transforms it drives (the turn),
		// the other the rest (here its frame 0, nothing).
		AnimationSequence turnOnly = new AnimationSequence();
		turnOnly.frames = new int[] { 1 };
		turnOnly.drives = new boolean[256];
		turnOnly.drives[1] = true;
		// turnOnly drives only transform 1, so the apex turns, while frame 0 of the other sequence
		// moves nothing and vertex 0 stays at y 0.
		Model both = npc.getAnimatedModel((byte) 0, turnOnly, sequence, 0, 0);
		assertEquals(106, both.verticesX[4]);
		assertEquals(-106, both.verticesY[4]);
		assertEquals(0, both.verticesY[0]);

		assertNotNull(npc.getHeadModel((byte) 0));
	}

	@Test
	void spritesFontsAndInterfacesDecode() {
		SpriteImage button = AudioResampler.loadImage(0, GameArchives.spriteArchive, true, 5);
		assertEquals(147, button.width);
		assertEquals(40, button.height);
		assertNotEquals(button.pixels[0], button.pixels[147 + 1]);
		// Sprite group 7 holds four frames; frame 2's pixel 0 indexes red in its own palette.
		SpriteFrame[] dots = ModelTables.loadSprites(7729, GameArchives.spriteArchive, 0, 7);
		assertEquals(4, dots.length);
		assertEquals(0xff0000, dots[2].palette[dots[2].pixels[0]]);

		// Fonts are found by name hash in the sprite archive; "b12_full" is group 2.
		int bold = GameArchives.spriteArchive.lookupGroupId(0, TestSupport.text("b12_full"));
		assertEquals(2, bold);
		BitmapFont font = FontLoader.load(0, (byte) 36, GameArchives.spriteArchive, bold);
		assertTrue(font.measurePlain(TestSupport.text("WW")) > font.measurePlain(TestSupport.text("i")));

		SceneState.interfaces = null;
		// With interfaces null, loadInterface reads group 0 from the archive; widget ids are
		// (group << 16) + child.
		assertTrue(Renderer.loadInterface(0, 0));
		Widget[] widgets = SceneState.interfaces[0];
		assertEquals(-1, widgets[0].parentId);
		assertEquals("Cache loaded", TestSupport.string(widgets[1].text));
		assertEquals(12, widgets[2].imageId);
		assertEquals(1, widgets[3].modelId);
		assertTrue(widgets[4].newFormat);
		assertEquals(3, widgets[4].widgetKind);
		assertEquals((0 << 16) + 4, widgets[4].id);
	}

	@Test
	void mapSoundAndSongFilesAreThere() {
		ArchiveCache maps = Renderable.mapArchive;
		int terrain = maps.lookupGroupId(0, TestSupport.text("m40_40"));
		int locations = maps.lookupGroupId(0, TestSupport.text("l40_40"));
		// The terrain reads tile by tile to its last byte, as the region code reads it.
		StateReset.allocateBuffers(true);
		Buffer tiles = new Buffer(maps.fetchEntry(0, 114, terrain));
		for (int plane = 0; plane < 4; plane++) {
			for (int x = 0; x < 64; x++) {
				for (int y = 0; y < 64; y++)
					AudioResampler.readTileData(x, 0, tiles, 0, y, 0, 0, plane);
			}
		}
		// Reading every tile of all four planes must end exactly at the last byte of the terrain
		// file.
		assertEquals(tiles.data.length, tiles.position);
		// Tiles outside the map are read past to the same end.
		tiles.position = 0;
		// With x at 104 each tile falls outside the map; the bytes are still consumed to the same
		// end.
		for (int tile = 0; tile < 4 * 64 * 64; tile++)
			AudioResampler.readTileData(104, 0, tiles, 0, tile, 0, 0, 0);
		assertEquals(tiles.data.length, tiles.position);
		assertEquals(1, GameFrame.overlayIds[0][32][5]);
		assertEquals(2, GameFrame.overlayIds[0][60][60]);
		assertEquals(0, GameFrame.overlayIds[0][5][5]);
		assertEquals(2, NameHashTable.underlayIds[0][5][5]);
		// Plane 1 at (3, 3) lies 240 below plane 0 in the height values.
		assertEquals(DiskRequest.heights[0][3][3] - 240, DiskRequest.heights[1][3][3]);
		assertNotNull(maps.fetchEntry(0, 114, locations));

		SoundSample sample = SoundEffect.load(Archives.soundArchive, 0, 0).toSample();
		// 300 ms at 22050 Hz gives 22050 * 300 / 1000 = 6615 samples.
		assertEquals(22050 * 300 / 1000, sample.data.length);

		MidiSequence song = new MidiSequence();
		song.load(Session.musicArchive.fetchEntry(0, 114, 0));
		// The song file holds one track at 480 ticks per beat.
		assertEquals(1, song.size());
		assertEquals(480, song.ticksPerBeat);
	}
}
