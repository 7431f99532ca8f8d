/**
 * Loading-screen state and a few shared tables. Instances are the type of
 * AppearanceEncoder.loader.
 */
final class Cache2 {

	/** Load progress in percent; the title screen bar is 3 pixels per percent. */
	static int loadPercent;

	/** Count of item-slot menu passes (statistics). */
	static int hitCount;

	/** Lightness sums of the underlay blend, one per row (allocated by StateReset). */
	static int[] rowValues;

	static CacheBuffer spriteCache = new CacheBuffer(64);

	// The message box Mob.shiftScene shows while a new region loads.
	static EncodedString loadingLabel = StringDecoder.buildEncodedText(-11538, "Loading )2 please wait)3");

	static EncodedString newUserTitle = StringDecoder.buildEncodedText(-11538, "Create a free account");

	static EncodedString titleText;

	static EncodedString captionText;

	static EncodedString promptText;

	static EncodedString hintText;

	static EncodedString noticeText;

	static EncodedString statusText;
}
