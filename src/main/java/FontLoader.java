final class FontLoader {

	/**
	 * Loads font group id as a sprite set of 256 glyphs: the y offsets are the glyph tops, the
	 * widths the advances, and palette entries equal to 1 (stored black) mark the transparent
	 * index. Null while the file is not available yet.
	 */
	static final BitmapFont load(int file, byte check, ArchiveCache archive, int id) {
		if (!SpriteArchive.prepare(file, id, archive, -3844)) {
			return null;
		}

		return new BitmapFont(Mob.spriteOffsetsY, Chatbox.spriteWidths, Npc.spriteHeights, Buffer.spritePalette, StringDecoder.spritePixels);
	}
}
