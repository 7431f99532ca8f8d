final class MenuSprite {

	// Collision flags of each of the 4 planes, 104x104 tiles each.
	static CollisionMap[] collisionMaps = new CollisionMap[4];
	// Step count of each tile reached by PathFinder.findPath; 99999999 = not reached.
	static int[][] distances = new int[104][104];
	// Bytes of the current 512-byte file-server block already read; 0 = a marker byte comes next.
	static int blockOffset = 0;
	// Pointer y on the canvas; -1 when the pointer is off it.
	static int cursorY;
	// Offset of the hint arrow within its tile: 0, 64 or 128 (64 = centre).
	static int hintOffsetY;
	// The text put between a widget's menuOption and its menuTarget on a widget action of type 2:
	// the target's colour.
	static EncodedString menuTargetColor = StringDecoder.buildEncodedText(-11538, "@gre@");
	static ImageBuffer leftBorder;
	static Object cachedIcon;
	static Object cachedSprite;
	static EncodedString titleText;
	static EncodedString captionText;
	static EncodedString promptText;
	static EncodedString hintText;

	static {
		for (int plane = 0; plane < 4; plane++) {
			collisionMaps[plane] = new CollisionMap(104, 104);
		}
	}
}
