/**
 * Trade filter of the chat modes (op 196): 0 shows all requests, 1 only those from friends.
 */
final class TradeSettings {
	static int tradeFilter;
}
