/**
 * Stands in for the 3-D renderer: the client hands it the scene (Npc.scene) to draw into the
 * viewport each frame, and widget models to draw into interfaces (GameDraw.SceneDrawer). It
 * projects no models. It draws the scene as a plain top view of the current plane around the
 * local player, 8 pixels a tile: each tile in its minimap colour, walls as lines on their edge,
 * objects as outlines over their tiles, ground item piles as small squares and the frame's
 * entities as dots. A widget model is drawn as its vertices seen from the front. Loading the
 * class registers it with GameDraw; AppletHost loads it (-Drenderer, default SceneRenderer).
 */
final class SceneRenderer implements GameDraw.SceneDrawer {

	private static final int TILE = 8;

	static {
		GameDraw.scene = new SceneRenderer();
	}

	public void drawScene() {
		Scene scene = Npc.scene;
		int width = Raster.pixelWidth;
		int height = Raster.pixelHeight;
		Raster.fillRect(0, 0, width, height, 0);
		if (scene == null)
			return;
		int plane = Player.plane;
		int columns = width / TILE;
		int rows = height / TILE;
		int left = centreX() - columns / 2;
		int top = centreY() + rows / 2;
		for (int column = 0; column < columns; column++) {
			for (int row = 0; row < rows; row++) {
				int x = left + column;
				int y = top - row;
				if (x < 0 || y < 0 || x >= 104 || y >= 104)
					continue;
				int px = column * TILE;
				int py = row * TILE;
				int[] tile = scene.tiles[plane][x][y];
				if (tile != null)
					Raster.fillRect(px, py, TILE, TILE, tile[0] != 0 && tile[16] != 0 ? tile[16] : tile[15]);
				WallObject wall = scene.getWallObject(plane, x, y);
				if (wall != null) {
					int rotation = wall.config >> 6 & 3;
					if (rotation == 0)
						Raster.fillRect(px, py, 1, TILE, 0xffffff);
					else if (rotation == 1)
						Raster.fillRect(px, py, TILE, 1, 0xffffff);
					else if (rotation == 2)
						Raster.fillRect(px + TILE - 1, py, 1, TILE, 0xffffff);
					else
						Raster.fillRect(px, py + TILE - 1, TILE, 1, 0xffffff);
				}
				if (scene.getInteractiveObject(plane, x, y) != null)
					Raster.drawRect(px + 1, py + 1, TILE - 2, TILE - 2, 0xc08040);
				if (scene.getItemPile(plane, x, y) != null)
					Raster.fillRect(px + 3, py + 3, 2, 2, 0xff0000);
			}
		}
		for (int i = 0; i < scene.entityCount; i++) {
			int[] data = scene.entityData[i];
			if (data == null || data[0] != plane)
				continue;
			int px = (data[1] * TILE >> 7) - left * TILE;
			int py = (top + 1) * TILE - (data[2] * TILE >> 7);
			Raster.fillRect(px - 1, py - 1, 3, 3, 0xffff00);
		}
	}

	/** The tile drawScene draws at viewport pixel (x, y) of the 512x334 viewport (a click on the ground). */
	public int tileAt(int x, int y) {
		int tileX = centreX() - 512 / TILE / 2 + x / TILE;
		int tileY = centreY() + 334 / TILE / 2 - y / TILE;
		if (x < 0 || y < 0 || tileX < 0 || tileY < 0 || tileX >= 104 || tileY >= 104)
			return -1;
		return tileX << 8 | tileY;
	}

	// The view is centred on the local player's tile, or on the scene's middle before there is one.
	private static int centreX() {
		return Dispatcher.localPlayer == null ? 52 : Dispatcher.localPlayer.worldX >> 7;
	}

	private static int centreY() {
		return Dispatcher.localPlayer == null ? 52 : Dispatcher.localPlayer.worldY >> 7;
	}

	public void drawModel(Model model, int x, int y, int zoom, int rotationX, int rotationY) {
		if (model == null || model.verticesX == null)
			return;
		int scale = Math.max(zoom, 1);
		for (int i = 0; i < model.vertexCount; i++)
			Raster.fillRect(x + model.verticesX[i] * 64 / scale, y + model.verticesY[i] * 64 / scale, 1, 1, 0xffffff);
	}
}
