/**
 * An overlay (floor) definition, as OverlayTypes.get returns it. The statics hold the scene's tile
 * settings and overlay shapes, the dynamic-region chunk table, the hint-icon type and the game
 * state switch.
 */
final class Camera2 {
	/**
	 * Per tile flags of the loaded scene (map opcodes 50..81): 1 blocked, 2 bridge, 8 and 0x10 draw
	 * flags.
	 */
	static byte[][][] tileSettings = new byte[4][104][104];
	/**
	 * Overlay shape per tile, (opcode - 2) / 4; StateReset.allocateBuffers allocates it.
	 */
	static byte[][][] overlayShapes;
	/**
	 * Chunk ids of a constructed region, -1 for an empty chunk (ResourceLoader.loadMapRegions).
	 */
	static int[][][] regionChunks = new int[4][13][13];
	/**
	 * Hint arrow kind from packet 186: 1 an NPC, 2..6 a tile position, 10 a player.
	 */
	static int hintIconType;
	/**
	 * Volume of the song waiting in the music request (ActionQueue2).
	 */
	static int pendingSlot;
	static int selectedIndex;
	static int zoomCount;
	static EncodedString captionText;
	static EncodedString promptText;
	static EncodedString titleText;

	int colour;
	int textureId = -1;
	int hue;
	int saturation;
	int lightness;
	int secondaryColour = -1;
	int secondaryHue;
	int secondarySaturation;
	int secondaryLightness;
	/**
	 * Whether the overlay hides what is under it, so the tile can be culled as a flat occluder.
	 */
	boolean occludes = true;

	/**
	 * Switches the game state (10 login screen, 25 loading a region, 30 logged in, 40 connection
	 * lost); check is only a guard value.
	 */
	static final void reset(int state, int check) {
		NodeHashTable.setGameState(state);
	}

	// Later: stop the music device the way j asks (fade or at once) before a new song is requested.
	static final void resetCamera(int j, int check) {
	}

	// Later: append a right-click menu entry (option text, target text, action type, id, slot,
	// widget id) while fewer than 500 entries are open.
	static final void addAction(int id, EncodedString option, int widgetId, int check, int slot, int type,
			EncodedString target) {
	}
}
