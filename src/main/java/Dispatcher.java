/**
 * The local player, the music volume change, and a scratch array for merging object models.
 */
final class Dispatcher {
	static Camera localPlayer;
	static Object cachedEntry;
	// Parts of a multi-part object model before they are merged; the part count is one byte.
	static Model[] modelParts = new Model[255];

	// Later: set the volume of the music that is playing (BaseNode.notifyChange, check 22741).
	static final void dispatch(int check, int volume) {
	}
}
