/**
 * The appearance being edited on the character design screen (buttons 300 to 326).
 */
final class SettingsPanel {
	static AppearanceEncoder appearance;
}
