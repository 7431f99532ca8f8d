/**
 * An overlay (floor) definition, as OverlayTypes.get returns it. The statics hold the scene's tile
 * settings and overlay shapes, the dynamic-region chunk table, the hint-icon type and the game
 * state switch.
 */
final class OverlayDefinition {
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
	 * Volume of the song waiting in the music request (ActionQueue).
	 */
	static int requestVolume;
	static int hoveredWidget;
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
	static final void setGameState(int state, int check) {
		NodeHashTable.setGameState(state);
	}

	/**
	 * Reads an overlay definition: opcode 1 colour (int 0xRRGGBB, 0xff00ff for none), 2 texture id
	 * (byte), 3 secondary (minimap) colour (int), 4 does not occlude; 0 ends it. Colours are turned
	 * into hue, saturation and lightness as underlays are (UnderlayDefinition), the hue from its
	 * chroma-weighted form back to 0..255.
	 */
	final void decode(Buffer buf) {
		for (;;) {
			int opcode = buf.readUnsignedByte(false);
			if (opcode == 0)
				return;
			if (opcode == 1) {
				colour = buf.readInt(-4750);
				UnderlayDefinition hsl = toHsl(colour);
				hue = hsl.hue * 256 / hsl.chroma;
				saturation = hsl.saturation;
				lightness = hsl.lightness;
			} else if (opcode == 2)
				textureId = buf.readUnsignedByte(false);
			else if (opcode == 3) {
				secondaryColour = buf.readInt(-4750);
				UnderlayDefinition hsl = toHsl(secondaryColour);
				secondaryHue = hsl.hue * 256 / hsl.chroma;
				secondarySaturation = hsl.saturation;
				secondaryLightness = hsl.lightness;
			} else if (opcode == 4)
				occludes = false;
			else
				throw new RuntimeException("overlay opcode " + opcode);
		}
	}

	// The colour as an underlay with that colour (its opcode 1) converts it.
	private static UnderlayDefinition toHsl(int rgb) {
		UnderlayDefinition underlay = new UnderlayDefinition();
		underlay.readAll((byte) 125, 0, new Buffer(new byte[] { 1, (byte) (rgb >> 24), (byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb, 0 }));
		underlay.convertColor(true);
		return underlay;
	}

	/** Stops the music with a fade-out of fadeTicks cycles (at once for fadeTicks <= 0). */
	static final void fadeOutMusic(int fadeTicks, int check) {
		MusicPlayer.switchTo(null, 0, false, fadeTicks);
	}

	/**
	 * Appends a right-click menu entry (option text, target text, action type, id, slot, widget id)
	 * to Menu while fewer than 500 entries are there.
	 */
	static final void addAction(int id, EncodedString option, int widgetId, int check, int slot, int type,
			EncodedString target) {
		Menu.add(id, option, widgetId, slot, type, target);
	}
}
