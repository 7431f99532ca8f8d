/**
 * Terrain height lookups on the loaded map, plus shared statics: the in-flight urgent file
 * requests, the input mode, the view top and some texts.
 */
final class Heights {
	/**
	 * Urgent file requests sent and not yet answered, keyed by (archive << 16) + file.
	 */
	static NodeHashTable urgentRequests = new NodeHashTable(4096);
	static int heightCount;
	static int inputMode;
	static int top;
	static EncodedString titleText;
	static EncodedString captionText;
	static EncodedString promptText;
	static EncodedString hintText;
	static EncodedString noticeText;
	private static GraphicDefinition[] graphicDefinitions = new GraphicDefinition[0];

	/**
	 * The ground height at fine position (x, y), 128 units per tile, interpolated between the four
	 * corners of its tile. Under a bridge (bit 2 of the plane-1 tile flags) the plane above is
	 * used. Outside the map it is 0.
	 */
	static final int getHeight(byte check, int plane, int x, int y) {
		int tileX = x >> 7;
		int tileY = y >> 7;
		if (tileX < 0 || tileY < 0 || tileX > 103 || tileY > 103)
			return 0;
		if (plane < 3 && (OverlayDefinition.tileSettings[1][tileX][tileY] & 2) == 2)
			plane++;
		int fineX = x & 0x7f;
		int fineY = y & 0x7f;
		int[][] heights = DiskRequest.heights[plane];
		int south = heights[tileX][tileY] * (128 - fineX) + heights[tileX + 1][tileY] * fineX >> 7;
		int north = heights[tileX][tileY + 1] * (128 - fineX) + heights[tileX + 1][tileY + 1] * fineX >> 7;
		return south * (128 - fineY) + north * fineY >> 7;
	}

	/**
	 * The spot-animation definition with this id.
	 */
	static final GraphicDefinition graphicDefinition(int id, int check) {
		if (id >= graphicDefinitions.length) {
			GraphicDefinition[] grown = new GraphicDefinition[id + 1];
			System.arraycopy(graphicDefinitions, 0, grown, 0, graphicDefinitions.length);
			graphicDefinitions = grown;
		}
		if (graphicDefinitions[id] == null) {
			GraphicDefinition graphic = new GraphicDefinition();
			byte[] data = Resources.definition(Resources.GRAPHICS, id);
			if (data != null)
				graphic.decode(new Buffer(data));
			graphicDefinitions[id] = graphic;
		}
		return graphicDefinitions[id];
	}

	/**
	 * Clears the tile heights of the map that is left.
	 */
	static final void resetHeights(int check) {
		if (DiskRequest.heights == null)
			return;
		for (int[][] plane : DiskRequest.heights) {
			for (int[] column : plane)
				java.util.Arrays.fill(column, 0);
		}
	}
}
