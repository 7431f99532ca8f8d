/**
 * The world this client is on, and the friend-list text shown while the friend list is not
 * connected (state 0).
 */
final class WorldState {
	static int currentWorld;
	static EncodedString disconnectedText = StringDecoder.buildEncodedText(-11538, "Not connected");
}
