/**
 * Holds the map-function icons that MusicDevice places on marked minimap tiles.
 */
final class ErrorHandler {
	// One sprite per map-function icon id; filled when the map function sprites are loaded.
	static Sprite[] icons;

	private ErrorHandler() {
	}
}
