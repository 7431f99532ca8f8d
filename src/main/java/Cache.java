import java.awt.Component;
import java.lang.reflect.Method;

/**
 * The session (IsaacRandom.session) that game events are posted to, the client versions, the
 * loading-screen state and a few shared tables. Instances are also the type of
 * AppearanceEncoder.loader.
 */
final class Cache {

	/** Client versions sent with error reports. */
	static int version1;

	static int version2;

	/** Text between the world prefix and the world number in the friends list. */
	static EncodedString altServerText = StringDecoder.buildEncodedText(-11538, "Server ");

	/** Component.setFocusTraversalKeysEnabled, or null where the runtime lacks it. */
	static Method focusTraversalMethod;

	static {
		try {
			focusTraversalMethod = Component.class.getMethod("setFocusTraversalKeysEnabled", Boolean.TYPE);
		} catch (Exception e) {
			focusTraversalMethod = null;
		}
	}

	// An event (kind, value, payload) for the session's owner; NodeHashTable.setGameState posts
	// kind 5 when the game leaves state 0. Nothing here listens.
	final void post(int kind, int value, VariantTable payload) {
	}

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
