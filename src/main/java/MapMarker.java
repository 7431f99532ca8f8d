/**
 * The marked map entry; -1 for none.
 */
final class MapMarker {
	static int index = -1;
}
