/**
 * The world this client is on, and the friend-list text shown while the friend list is not
 * connected (state 0).
 */
final class WorldState {
	// Never 0 once configured (GameLogin.configure, setting "world", default 1): 0 means offline
	// in the friend list, and op 156's sort never ends when a friend is offline on world 0.
	static int currentWorld = 1;
	static EncodedString disconnectedText = StringDecoder.buildEncodedText(-11538, "Not connected");
}
