/**
 * Config values as the server sent them; StringDecoder.settings holds the client copy, of
 * the same length.
 */
final class Widgets {
	static int[] serverConfigs = new int[2000];
}
