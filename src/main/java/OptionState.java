/**
 * The flag that button 620 toggles; widget action 620 shows it, and the report packet of buttons
 * 601 to 613 carries it.
 */
final class OptionState {
	static boolean toggled;
}
