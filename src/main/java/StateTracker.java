/**
 * Drops the shared sprite tables that ArchiveCache.decodeSpriteSet fills, once a sprite has been built
 * from them.
 */
final class StateTracker {
	static final void clearSpriteTables(boolean flag) {
		NetworkState.spriteOffsetsX = null;
		Mob.spriteOffsetsY = null;
		Chatbox.spriteWidths = null;
		Npc.spriteHeights = null;
		Buffer.spritePalette = null;
		StringDecoder.spritePixels = null;
	}
}
