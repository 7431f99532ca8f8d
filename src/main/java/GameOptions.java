/**
 * The player's toggle options; current holds the ones in use.
 */
final class GameOptions {
	static GameOptions current = new GameOptions();
	// Picks the sprite pair shown by buttons 324 and 325.
	boolean toggled;

	// Later: copy the finished chat-box image to the screen and restore the main raster target.
	static final void finishFrame(byte check) {
	}
}
