final class DefinitionLoader {
	/**
	 * Builds the first image of the sprite set ArchiveCache.decodeSpriteSet has just read, turning its
	 * palette indices into colours.
	 */
	static final SpriteImage create(int check) {
		SpriteImage image = new SpriteImage();
		image.fullWidth = ItemDefinition.maxSpriteWidth;
		image.fullHeight = BitOps.maxSpriteHeight;
		image.offsetX = NetworkState.spriteOffsetsX[0];
		image.offsetY = Mob.spriteOffsetsY[0];
		image.width = Chatbox.spriteWidths[0];
		image.height = Npc.spriteHeights[0];
		byte[] indices = StringDecoder.spritePixels[0];
		int size = image.width * image.height;
		image.pixels = new int[size];
		for (int i = 0; i < size; i++)
			image.pixels[i] = Buffer.spritePalette[indices[i] & 0xff];
		return image;
	}
}
