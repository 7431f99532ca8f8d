/**
 * Value of the last type-9 setting (MusicDevice.applySetting).
 */
final class Preferences {
	static int selection;
}
