final class ListHelper {
	// While nonzero, private messages and the trade and challenge requests of packet 82 are not shown.
	static int filterMode = 0;
	// Tile y of the hint arrow (packet 186).
	static int hintY;
}
