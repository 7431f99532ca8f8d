/**
 * The chat-box redraw flag and the weight carried in packet 172.
 */
final class Overlays {
	static boolean chatDirty;
	static int weight;
}
