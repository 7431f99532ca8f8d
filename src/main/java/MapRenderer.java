/**
 * Tile x of each minimap marker; NodeList.markerY holds the y and SharedState.markerSprites the
 * sprite, ClientState.markerCount entries in all.
 */
final class MapRenderer {
	static int[] markerX = new int[104 * 104];
}
