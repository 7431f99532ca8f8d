/**
 * The tag that ends a private message carrying a trade request (message type 4).
 */
final class HeightMap {
	static EncodedString tradeRequestTag = StringDecoder.buildEncodedText(-11538, ":tradereq:");
}
