/**
 * The 3-D scene of the loaded map (Npc.scene): per tile on 4 planes of 104 by 104 it keeps the
 * ground tile, the tile's draw level, the wall, wall decoration, interactive object and ground
 * decoration, and per frame the moving entities. The occluders built from the map are static.
 * The statics also hold the music and sound levels and a few shared flags.
 */
final class Scene {
	/**
	 * Music volume level (setting type 3); 0 is off.
	 */
	static int musicVolume = 255;
	/**
	 * Area-sound volume (setting type 10).
	 */
	static int areaSoundVolume = 127;
	static boolean enabled;
	static int debugToggle;
	/**
	 * Flushed once per tick by StateReset.tick and MusicDevice.updateAll, without a null check.
	 */
	static Renderer handler = new Renderer();
	static EncodedString titleText;
	static EncodedString captionText;
	static EncodedString hintText;
	static EncodedString promptText;
	/**
	 * Occluders per viewing plane; each entry is {type, minX, maxX, minZ, maxZ, minY, maxY} in
	 * fine units. Type 1 is a wall along y, 2 a wall along x, 4 a floor.
	 */
	static int[][][] occluders = new int[4][500][];
	static int[] occluderCounts = new int[4];
	private static final int PLANES = 4;
	private static final int SIZE = 104;
	/**
	 * The values addTile received for each tile: shape, rotation, texture, the four corner
	 * heights, the four underlay and four overlay corner colours, then the underlay and overlay
	 * minimap colours. Null where no tile was added.
	 */
	int[][][][] tiles;
	int[][][] tileLevels;
	/**
	 * The plane-0 tile that a bridge covered, kept when applyBridge shifts the planes down.
	 */
	int[][][] bridgeTiles;
	WallObject[][][] walls;
	SceneHandler[][][] wallDecorations;
	InteractiveObject[][][] objects;
	GroundDecoration[][][] groundDecorations;
	/**
	 * The shown ground item pile of each tile: up to three items, the most valuable first.
	 */
	GroundItem[][][][] itemPiles;
	/**
	 * Entities added for the current frame: {plane, x, y, height, size, yaw, uid, flag} (plus
	 * minX, minY, maxX, maxY for a multi-tile one) and the entity.
	 */
	int[][] entityData = new int[5000][];
	Renderable[] entities = new Renderable[5000];
	int entityCount;
	int lightX;
	int lightY;
	int lightZ;

	Scene() {
		tiles = new int[PLANES][SIZE][SIZE][];
		tileLevels = new int[PLANES][SIZE][SIZE];
		bridgeTiles = new int[SIZE][SIZE][];
		walls = new WallObject[PLANES][SIZE][SIZE];
		wallDecorations = new SceneHandler[PLANES][SIZE][SIZE];
		objects = new InteractiveObject[PLANES][SIZE][SIZE];
		groundDecorations = new GroundDecoration[PLANES][SIZE][SIZE];
		itemPiles = new GroundItem[PLANES][SIZE][SIZE][];
	}

	static final void addOccluder(int plane, int type, int minX, int maxX, int minZ, int maxZ, int minY, int maxY) {
		if (occluderCounts[plane] >= occluders[plane].length)
			return;
		occluders[plane][occluderCounts[plane]++] = new int[] { type, minX, maxX, minZ, maxZ, minY, maxY };
	}

	final void addTile(int plane, int x, int y, int shape, int rotation, int texture, int heightSw, int heightSe, int heightNe, int heightNw,
			int underlaySw, int underlaySe, int underlayNe, int underlayNw, int overlaySw, int overlaySe, int overlayNe, int overlayNw,
			int underlayRgb, int overlayRgb) {
		tiles[plane][x][y] = new int[] { shape, rotation, texture, heightSw, heightSe, heightNe, heightNw, underlaySw, underlaySe, underlayNe,
				underlayNw, overlaySw, overlaySe, overlayNe, overlayNw, underlayRgb, overlayRgb };
	}

	final void setTileLevel(int plane, int x, int y, int level) {
		tileLevels[plane][x][y] = level;
	}

	// The light vector of the wall, decoration and object models; the renderer here lights no
	// models, so it is only kept.
	final void applyLighting(int x, int y, int z) {
		lightX = x;
		lightY = y;
		lightZ = z;
	}

	/**
	 * Moves everything at (x, y) down one plane; the plane-0 tile is kept as the bridge underneath
	 * and plane 3 is left empty.
	 */
	final void applyBridge(int x, int y) {
		bridgeTiles[x][y] = tiles[0][x][y];
		for (int plane = 0; plane < PLANES - 1; plane++) {
			tiles[plane][x][y] = tiles[plane + 1][x][y];
			tileLevels[plane][x][y] = tileLevels[plane + 1][x][y];
			walls[plane][x][y] = walls[plane + 1][x][y];
			wallDecorations[plane][x][y] = wallDecorations[plane + 1][x][y];
			objects[plane][x][y] = objects[plane + 1][x][y];
			groundDecorations[plane][x][y] = groundDecorations[plane + 1][x][y];
		}
		tiles[3][x][y] = null;
		tileLevels[3][x][y] = 0;
		walls[3][x][y] = null;
		wallDecorations[3][x][y] = null;
		objects[3][x][y] = null;
		groundDecorations[3][x][y] = null;
	}

	final void addWall(int plane, int x, int y, WallObject wall) {
		walls[plane][x][y] = wall;
	}

	final void addWallDecoration(int plane, int x, int y, SceneHandler decoration) {
		wallDecorations[plane][x][y] = decoration;
	}

	/**
	 * Places an object over sizeX by sizeY tiles from (x, y); each covered tile inside the scene
	 * refers to it.
	 */
	final void addInteractiveObject(int plane, int x, int y, int sizeX, int sizeY, InteractiveObject object) {
		for (int tileX = x; tileX < x + sizeX; tileX++) {
			for (int tileY = y; tileY < y + sizeY; tileY++) {
				if (tileX >= 0 && tileY >= 0 && tileX < SIZE && tileY < SIZE)
					objects[plane][tileX][tileY] = object;
			}
		}
	}

	final void addGroundDecoration(int plane, int x, int y, GroundDecoration decoration) {
		groundDecorations[plane][x][y] = decoration;
	}

	/**
	 * Takes the location of this layer (0 wall, 1 wall decoration, 2 object, 3 ground decoration)
	 * off tile (x, y); an object goes from every tile it covers.
	 */
	final void removeLocation(int plane, int layer, int x, int y) {
		if (layer == 0)
			walls[plane][x][y] = null;
		else if (layer == 1)
			wallDecorations[plane][x][y] = null;
		else if (layer == 3)
			groundDecorations[plane][x][y] = null;
		else if (objects[plane][x][y] != null) {
			InteractiveObject object = objects[plane][x][y];
			for (int tileX = 0; tileX < SIZE; tileX++) {
				for (int tileY = 0; tileY < SIZE; tileY++) {
					if (objects[plane][tileX][tileY] == object)
						objects[plane][tileX][tileY] = null;
				}
			}
		}
	}

	/**
	 * Shows the items (most valuable first, up to three, null when the tile has none) as the pile
	 * of tile (x, y).
	 */
	final void setItemPile(int plane, int x, int y, GroundItem[] items) {
		itemPiles[plane][x][y] = items;
	}

	final GroundItem[] getItemPile(int plane, int x, int y) {
		return itemPiles[plane][x][y];
	}

	final WallObject getWallObject(int plane, int x, int y) {
		return walls[plane][x][y];
	}

	final SceneHandler getWallDecoration(int plane, int x, int y) {
		return wallDecorations[plane][x][y];
	}

	final InteractiveObject getInteractiveObject(int plane, int x, int y) {
		return objects[plane][x][y];
	}

	final GroundDecoration getGroundDecoration(int plane, int x, int y) {
		return groundDecorations[plane][x][y];
	}

	/**
	 * The uid of the wall at (x, y), 0 when there is none.
	 */
	final int getWallUid(int plane, int x, int y) {
		WallObject wall = walls[plane][x][y];
		return wall == null ? 0 : wall.uid;
	}

	final int getInteractiveUid(int plane, int x, int y) {
		InteractiveObject object = objects[plane][x][y];
		return object == null ? 0 : object.uid;
	}

	final int getFloorDecorationUid(int plane, int x, int y) {
		GroundDecoration decoration = groundDecorations[plane][x][y];
		return decoration == null ? 0 : decoration.uid;
	}

	/**
	 * The config byte (type and rotation) of whichever object at (x, y) has this uid, or -1.
	 */
	final int getObjectConfig(int plane, int x, int y, int uid) {
		WallObject wall = walls[plane][x][y];
		if (wall != null && wall.uid == uid)
			return wall.config & 0xff;
		SceneHandler decoration = wallDecorations[plane][x][y];
		if (decoration != null && decoration.uid == uid)
			return decoration.config & 0xff;
		InteractiveObject object = objects[plane][x][y];
		if (object != null && object.uid == uid)
			return object.config & 0xff;
		GroundDecoration ground = groundDecorations[plane][x][y];
		if (ground != null && ground.uid == uid)
			return ground.config & 0xff;
		return -1;
	}

	/**
	 * Adds a moving entity for this frame at fine position (x, y) and the given height; size is
	 * its footprint radius in fine units.
	 */
	final void addEntity(int plane, int x, int y, int height, int size, Renderable entity, int yaw, int uid, boolean flag) {
		if (entity == null || entityCount >= entities.length)
			return;
		entities[entityCount] = entity;
		entityData[entityCount] = new int[] { plane, x, y, height, size, yaw, uid, flag ? 1 : 0 };
		entityCount++;
	}

	/**
	 * Adds a moving entity that covers the tiles minX..maxX by minY..maxY, such as a player with
	 * an object attached.
	 */
	final void addEntity(int plane, int x, int y, int height, int size, Renderable entity, int yaw, int uid, int minX, int minY, int maxX, int maxY) {
		if (entity == null || entityCount >= entities.length)
			return;
		entities[entityCount] = entity;
		entityData[entityCount] = new int[] { plane, x, y, height, size, yaw, uid, 0, minX, minY, maxX, maxY };
		entityCount++;
	}

	/**
	 * Drops the entities of the last frame.
	 */
	final void clearEntities() {
		for (int i = 0; i < entityCount; i++) {
			entities[i] = null;
			entityData[i] = null;
		}
		entityCount = 0;
	}

	/**
	 * Fills the 4 by 4 minimap pixels of tile (x, y) at offset, stride pixels per row, with the
	 * tile's minimap colour. An underlay colour of 0 leaves the pixels unchanged.
	 */
	final void drawMinimapTile(int[] pixels, int offset, int stride, int plane, int x, int y) {
		int[] tile = tiles[plane][x][y];
		if (tile == null)
			return;
		int shape = tile[0];
		int rotation = tile[1] & 3;
		int underlay = tile[15];
		int overlay = tile[16];
		for (int row = 0; row < 4; row++) {
			for (int column = 0; column < 4; column++) {
				int color = underlay;
				if (shape != 0 && overlay != 0 && inShape(shape - 1, rotation, row, column))
					color = overlay;
				if (color != 0)
					pixels[offset + column] = color;
			}
			offset += stride;
		}
	}

	/**
	 * The part of a tile each overlay shape covers, as 4 by 4 pixels (a bit per pixel, the top
	 * row in the high 4 bits, the left column the high bit of a row) at rotation 0: full, a
	 * triangle, a corner, a half, all but a corner, a quarter, all but a quarter, a column, all but
	 * a column, the bottom half, a small triangle, all but a small triangle. These are plain forms;
	 * the map files the stand-in cache holds use the full shape.
	 */
	private static final int[] SHAPE_MASKS = { 0xffff, 0x8cef, 0x008c, 0xcccc, 0xefff, 0x00cc, 0xff33, 0x8888, 0x7777, 0x00ff, 0x7310,
			0xff73 };

	/**
	 * Whether pixel (row, column) of the 4 by 4 block lies in the overlay shape, the shape turned
	 * clockwise by rotation quarters.
	 */
	static final boolean inShape(int shape, int rotation, int row, int column) {
		for (int turn = 0; turn < rotation; turn++) {
			int previous = row;
			row = 3 - column;
			column = previous;
		}
		return (SHAPE_MASKS[shape % SHAPE_MASKS.length] >> 15 - (row * 4 + column) & 1) == 1;
	}
}
