/**
 * The transform types an animation frame's entries refer to (ChunkLoader reads types[i]; 0 is
 * the origin type, 3 starts from 128). The statics hold the loop counts of queued sounds and
 * texts.
 */
final class TileTypes {
	/**
	 * Loops of each queued area sound, parallel to the sound queue (50 entries).
	 */
	static int[] soundLoops = new int[50];
	static EncodedString spare;
	static EncodedString titleText;
	static EncodedString captionText;
	static EncodedString promptText;
	static EncodedString hintText;
	static EncodedString noticeText;
	int[] types;
}
