/**
 * The world tile x of the loaded scene's corner, and the colour tag put before player names in
 * the chat menu.
 */
final class RegionBase {
	static int baseX;
	static EncodedString colorPrefix = StringDecoder.buildEncodedText(-11538, "@whi@");
}
