final class SpriteUnpacker {

	/**
	 * Builds one SpriteFrame per sprite of the set that SpriteArchive.prepare parsed last. All
	 * frames share the set's palette.
	 */
	static final SpriteFrame[] unpack(int check) {
		int count = UnderlayDefinition.spriteCount;
		SpriteFrame[] frames = new SpriteFrame[count];

		for (int index = 0; index < count; index++) {
			SpriteFrame frame = new SpriteFrame();
			frame.fullWidth = ItemDefinition.maxSpriteWidth;
			frame.fullHeight = BitOps.maxSpriteHeight;
			frame.offsetX = NetworkState.spriteOffsetsX[index];
			frame.offsetY = Mob.spriteOffsetsY[index];
			frame.width = Chatbox.spriteWidths[index];
			frame.height = Npc.spriteHeights[index];
			frame.palette = Buffer.spritePalette;
			frame.pixels = StringDecoder.spritePixels[index];
			frames[index] = frame;
		}

		return frames;
	}
}
