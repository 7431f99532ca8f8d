/**
 * Value of the last type-9 setting (AbstractHandler.applySetting).
 */
final class Preferences {
	static int selection;
}
