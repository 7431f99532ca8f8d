/**
 * Chat-box and title images, the sprite widths of the last parsed sprite set, and counters of the
 * update-server transfer.
 */
final class Chatbox {
	// Width of each sprite of the set ArchiveCache.decodeSpriteSet read last.
	static int[] spriteWidths;
	// Count of ArchiveCache.removedMobIndexes, the players (ClientScene) or NPCs (MobUpdates) dropped from view.
	static int removedMobCount;
	// The region y (chunk y) the scene was last built for (Mob.shiftScene); LoginState.currentRegionX is the x.
	static int currentRegionY;
	// Urgent update-server requests sent and not yet answered, at most 20.
	static int urgentInFlight;
	static EncodedString pendingText;
	static Object cachedMessages;
	static ImageBuffer chatTopBorder;
	static ImageBuffer titleBottomLeft;
	// Texts that ClientState.applyConfig copies between classes.
	static EncodedString titleText;
	static EncodedString captionText;
	static EncodedString promptText;
	static EncodedString hintText;
	static EncodedString noticeText;
}
