/**
 * Colour tag before the world of a friend on another world.
 */
final class WorldColors {
	static EncodedString otherWorldPrefix = StringDecoder.buildEncodedText(-11538, "@yel@");
}
