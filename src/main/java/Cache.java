import java.awt.Component;
import java.lang.reflect.Method;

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
}
