/**
 * The map-load step of game state 25, which a region packet (ResourceLoader.loadMapRegions, then
 * Mob.shiftScene) starts: it fetches the regions' map and location files from the map archive,
 * the location files deciphered with the region keys, and the locations' models, then builds the
 * scene and the collision maps, draws the minimap and returns to game state 30. In game states 30
 * and 35 it builds them again after a brightness change and applies the queued object changes
 * (NodeList.locationChanges) when they fall due. The loop calls cycle() once per game cycle.
 */
final class RegionLoader {

	static final void cycle() {
		if (Buffer.gameState == 25) {
			if (NodeList.mapFileIds != null && fetchFiles() && modelsReady()) {
				buildRegion();
				OverlayDefinition.setGameState(30, 0);
			}
		} else if (Buffer.gameState == 30 || Buffer.gameState == 35) {
			// A new brightness (MusicDevice.applySetting): the scene and the minimap again from
			// the map files held, in the new colours.
			if (ViewState.changed && NodeList.mapFileIds != null)
				buildRegion();
			ViewState.changed = false;
			processObjectChanges();
		}
	}

	/**
	 * Asks the map archive for every file not yet held; true once all are there. A region whose
	 * name the archive lacks (id -1) has no file.
	 */
	static final boolean fetchFiles() {
		ArchiveCache archive = Renderable.mapArchive;
		boolean ready = true;
		for (int region = 0; region < NodeList.mapFileIds.length; region++) {
			if (EncodedString.mapFileData[region] == null && NodeList.mapFileIds[region] != -1) {
				EncodedString.mapFileData[region] = archive.getEntry(NodeList.mapFileIds[region], 0, null, 20582);
				ready &= EncodedString.mapFileData[region] != null;
			}
			if (LandscapeStore.landscapeFileData[region] == null && EntityUpdater.landscapeFileIds[region] != -1) {
				LandscapeStore.landscapeFileData[region] = archive.getEntry(EntityUpdater.landscapeFileIds[region], 0, VariantTable.regionKeys[region], 20582);
				ready &= LandscapeStore.landscapeFileData[region] != null;
			}
		}
		return ready;
	}

	/**
	 * True once the models of every location in the fetched location files, for its shape, are in
	 * the model archive; BaseNode.areLocModelsLoaded asks for the missing ones.
	 */
	static final boolean modelsReady() {
		boolean ready = true;
		for (int region = 0; region < LandscapeStore.landscapeFileData.length; region++) {
			if (LandscapeStore.landscapeFileData[region] == null)
				continue;
			Buffer buffer = new Buffer(LandscapeStore.landscapeFileData[region]);
			int locId = -1;
			for (int delta = buffer.readSmart(false); delta != 0; delta = buffer.readSmart(false)) {
				locId += delta;
				for (int step = buffer.readSmart(false); step != 0; step = buffer.readSmart(false))
					ready &= BaseNode.areLocModelsLoaded(buffer.readUnsignedByte(false) >> 2, locId, (byte) 101);
			}
		}
		return ready;
	}

	/**
	 * Builds the scene (Npc.scene) and the collision maps from the fetched files: the terrain
	 * of whole regions (StringDecoder.useChunkTable false) or of the 8 by 8 chunks the chunk table
	 * names, then the locations, then IsaacRandom.buildTerrain; the object changes in force are put
	 * back, the ground item piles shown and the minimap drawn for the current plane.
	 */
	static final void buildRegion() {
		StateReset.allocateBuffers(true);
		Npc.scene = new Scene();
		java.util.Arrays.fill(Scene.occluderCounts, 0);
		DiskRequest.heights = new int[4][105][105];
		for (int plane = 0; plane < 4; plane++) {
			MenuSprite.collisionMaps[plane].initFlags(0x1000000);
			for (int x = 0; x < 104; x++)
				java.util.Arrays.fill(OverlayDefinition.tileSettings[plane][x], (byte) 0);
		}
		if (StringDecoder.useChunkTable)
			buildChunks();
		else
			buildRegions();
		IsaacRandom.buildTerrain(Npc.scene, 27324, MenuSprite.collisionMaps);
		for (LocationChange entry = (LocationChange) NodeList.locationChanges.first((byte) -90); entry != null; entry = (LocationChange) NodeList.locationChanges.next(-4)) {
			if (entry.startDelay == 0)
				applyChange(entry, entry.newId, entry.newRotation, entry.newType);
		}
		for (int x = 0; x < 104; x++) {
			for (int y = 0; y < 104; y++) {
				if (WallObject.groundItems[Player.plane][x][y] != null)
					GroundItems.refresh((byte) -80, y, x);
			}
		}
		if (GraphicDefinition.mapSceneSprites == null)
			GraphicDefinition.mapSceneSprites = spriteSet(ClientScene.mapSceneKey);
		if (ErrorHandler.icons == null)
			ErrorHandler.icons = spriteSet(MAP_FUNCTIONS);
		MusicDevice.drawMinimap((byte) 24, Player.plane);
	}

	private static final EncodedString MAP_FUNCTIONS = StringDecoder.buildEncodedText(-11538, "mapfunction");

	/**
	 * The minimap's sprite set of this name from the sprite archive (the map scenes a location's
	 * op 68 picks, the map functions its op 60 picks); slots it lacks, up to 256, stay null.
	 */
	private static Sprite[] spriteSet(EncodedString name) {
		Sprite[] sprites = new Sprite[256];
		Sprite[] loaded = GameArchives.spriteArchive == null ? null : MobUpdates.sprites(GameArchives.spriteArchive, name);
		if (loaded != null)
			System.arraycopy(loaded, 0, sprites, 0, Math.min(loaded.length, sprites.length));
		return sprites;
	}

	/**
	 * Whole regions around the position: region (x, y) of IsaacRandom.regionIds (x << 8 | y) starts
	 * at scene tile 64 * x - baseX, 64 * y - baseY.
	 */
	private static void buildRegions() {
		for (int region = 0; region < IsaacRandom.regionIds.length; region++) {
			int sceneX = (IsaacRandom.regionIds[region] >> 8) * 64 - RegionBase.baseX;
			int sceneY = (IsaacRandom.regionIds[region] & 0xff) * 64 - DisplayState.baseY;
			byte[] data = EncodedString.mapFileData[region];
			if (data == null) {
				// No terrain: its 8 by 8 blocks inside the scene take their edges from the
				// neighbours.
				for (int plane = 0; plane < 4; plane++) {
					for (int x = Math.max(0, sceneX); x < Math.min(104, sceneX + 64); x += 8) {
						for (int y = Math.max(0, sceneY); y < Math.min(104, sceneY + 64); y += 8)
							BaseNode.clearTileBlock(y, plane, 1, x);
					}
				}
				continue;
			}
			Buffer buffer = new Buffer(data);
			for (int plane = 0; plane < 4; plane++) {
				for (int x = 0; x < 64; x++) {
					for (int y = 0; y < 64; y++)
						AudioResampler.readTileData(sceneX + x, 0, buffer, -76, sceneY + y, DisplayState.baseY, RegionBase.baseX, plane);
				}
			}
			// The loaded tiles, but for the scene's edge, are no longer "not loaded".
			for (int plane = 0; plane < 4; plane++) {
				for (int x = Math.max(1, sceneX); x < Math.min(103, sceneX + 64); x++) {
					for (int y = Math.max(1, sceneY); y < Math.min(103, sceneY + 64); y++)
						MenuSprite.collisionMaps[plane].flags[x][y] &= ~0x1000000;
				}
			}
		}
		for (int region = 0; region < IsaacRandom.regionIds.length; region++) {
			if (LandscapeStore.landscapeFileData[region] != null)
				placeLocations(LandscapeStore.landscapeFileData[region], (IsaacRandom.regionIds[region] >> 8) * 64 - RegionBase.baseX,
						(IsaacRandom.regionIds[region] & 0xff) * 64 - DisplayState.baseY);
		}
	}

	/**
	 * The locations of one region file placed at scene tile (sceneX, sceneY): the id list and
	 * position lists ModelTables.decodeLocs reads, every entry kept inside tiles 1..102. Under a
	 * bridge the collision goes one plane lower.
	 */
	private static void placeLocations(byte[] data, int sceneX, int sceneY) {
		Buffer buffer = new Buffer(data);
		int locId = -1;
		for (int delta = buffer.readSmart(false); delta != 0; delta = buffer.readSmart(false)) {
			locId += delta;
			int packed = 0;
			for (int step = buffer.readSmart(false); step != 0; step = buffer.readSmart(false)) {
				packed += step - 1;
				int info = buffer.readUnsignedByte(false);
				int plane = packed >> 12 & 3;
				int x = sceneX + (packed >> 6 & 63);
				int y = sceneY + (packed & 63);
				if (x > 0 && y > 0 && x < 103 && y < 103) {
					int collisionPlane = plane;
					if ((OverlayDefinition.tileSettings[1][x][y] & 2) == 2)
						collisionPlane--;
					CollisionMap collision = collisionPlane >= 0 ? MenuSprite.collisionMaps[collisionPlane] : null;
					Projectile.placeLocation(info & 3, collision, x, Npc.scene, -127, info >> 2, locId, y, plane);
				}
			}
		}
	}

	/**
	 * The 13 by 13 chunks per plane of OverlayDefinition.regionChunks: a chunk id holds the source plane in
	 * bits 24-25, the source chunk x in bits 14-23 and y in bits 3-13, and the rotation in bits
	 * 1-2. A chunk with no source or no file is levelled from its neighbours.
	 */
	private static void buildChunks() {
		for (int pass = 0; pass < 2; pass++) {
			for (int plane = 0; plane < 4; plane++) {
				for (int chunkX = 0; chunkX < 13; chunkX++) {
					for (int chunkY = 0; chunkY < 13; chunkY++) {
						int chunk = OverlayDefinition.regionChunks[plane][chunkX][chunkY];
						int region = -1;
						if (chunk != -1) {
							int id = ((chunk >> 14 & 0x3ff) / 8 << 8) + (chunk >> 3 & 0x7ff) / 8;
							for (int index = 0; index < IsaacRandom.regionIds.length; index++) {
								if (IsaacRandom.regionIds[index] == id)
									region = index;
							}
						}
						int sourcePlane = chunk >> 24 & 3;
						int rotation = chunk >> 1 & 3;
						int sourceX = (chunk >> 14 & 7) * 8;
						int sourceY = (chunk >> 3 & 7) * 8;
						if (pass == 0) {
							if (region != -1 && EncodedString.mapFileData[region] != null)
								SceneHelper.renderTileRegion(chunkY * 8, 13941, sourceX, sourcePlane, plane, chunkX * 8, sourceY, rotation,
										EncodedString.mapFileData[region], MenuSprite.collisionMaps);
							else
								BaseNode.clearTileBlock(chunkY * 8, plane, 1, chunkX * 8);
						} else if (region != -1 && LandscapeStore.landscapeFileData[region] != null)
							ModelTables.decodeLocs(sourceX, Npc.scene, 0, plane, rotation, sourcePlane, LandscapeStore.landscapeFileData[region],
									chunkY * 8, MenuSprite.collisionMaps, sourceY, chunkX * 8);
					}
				}
			}
		}
	}

	/**
	 * Counts down the queued object changes: a change takes effect when its start delay runs out
	 * (-1: at once); a change with an end delay then puts the original back when that runs out
	 * and is dropped.
	 */
	static final void processObjectChanges() {
		for (LocationChange entry = (LocationChange) NodeList.locationChanges.first((byte) -90); entry != null; entry = (LocationChange) NodeList.locationChanges.next(-4)) {
			if (entry.startDelay == -1 || entry.startDelay > 0 && --entry.startDelay == 0) {
				entry.startDelay = 0;
				applyChange(entry, entry.newId, entry.newRotation, entry.newType);
			} else if (entry.startDelay == 0 && entry.endDelay > 0 && --entry.endDelay == 0) {
				applyChange(entry, entry.oldId, entry.oldRotation, entry.oldType);
				entry.unlink(-1);
			}
		}
	}

	/**
	 * The plane of the scene and the collision maps that holds the entry's spot: one lower under
	 * a bridge, whose planes IsaacRandom.buildTerrain moved down (-1 under a bridge on plane 0).
	 */
	static final int scenePlane(LocationChange entry) {
		if ((OverlayDefinition.tileSettings[1][entry.x][entry.y] & 2) == 2)
			return entry.plane - 1;
		return entry.plane;
	}

	/**
	 * Replaces the location in the entry's layer at its spot by location id (-1: none), in the
	 * scene and the collision map.
	 */
	private static void applyChange(LocationChange entry, int id, int rotation, int type) {
		int x = entry.x;
		int y = entry.y;
		if (x < 1 || y < 1 || x > 102 || y > 102)
			return;
		int plane = scenePlane(entry);
		if (plane < 0)
			return;
		Scene scene = Npc.scene;
		CollisionMap collision = MenuSprite.collisionMaps[plane];
		if (entry.layer == 0 && scene.getWallObject(plane, x, y) != null) {
			WallObject wall = scene.getWallObject(plane, x, y);
			LocationDefinition definition = LocCache.getDefinition(wall.uid >> 14 & 0x7fff, (byte) 125);
			if (definition.blocksPath)
				collision.removeWall(-4, x, wall.config >> 6 & 3, definition.isSolid, y, wall.config & 0x1f);
		} else if (entry.layer == 2 && scene.getInteractiveObject(plane, x, y) != null) {
			InteractiveObject object = scene.getInteractiveObject(plane, x, y);
			LocationDefinition definition = LocCache.getDefinition(object.uid >> 14 & 0x7fff, (byte) 125);
			if (definition.blocksPath)
				collision.removeObject(definition.isSolid, object.uid >> 7 & 0x7f, object.uid & 0x7f, object.config >> 6 & 3, definition.sizeX,
						(byte) -55, definition.sizeY);
		} else if (entry.layer == 3 && scene.getGroundDecoration(plane, x, y) != null) {
			LocationDefinition definition = LocCache.getDefinition(scene.getGroundDecoration(plane, x, y).uid >> 14 & 0x7fff, (byte) 125);
			if (definition.blocksPath && definition.interactiveState == 1)
				collision.unmarkBlocked(y, 28227, x);
		}
		scene.removeLocation(plane, entry.layer, x, y);
		if (id >= 0)
			Projectile.placeLocation(rotation, collision, x, scene, -127, type, id, y, plane);
	}
}
