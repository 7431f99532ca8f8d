/**
 * The current music track (-1 = none) and the minimap marker sprites MusicDevice fills, one
 * per marked tile, with their count in ClientState.markerCount.
 */
final class SharedState {
	static int currentTrack = -1;
	// The marker count is not limited, so there is room for every tile of the 104 by 104 grid.
	static Sprite[] markerSprites = new Sprite[104 * 104];
}
