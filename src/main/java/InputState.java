/**
 * Chat-box input state.
 */
final class InputState {
	// Kind of the open input dialog, 0 for none (packets 132 and 124 open kinds 1 and 2).
	static int inputDialogType = 0;
	// Set when a prompt opens in the chat box.
	static boolean active = false;
	// Update timer in cycles: packet 116 sends it in units of 30 cycles.
	static int updateTimer;
	static InputState device = new InputState();

	// Clears what the input device has recorded, starting again from the given position; it
	// records nothing here.
	final void reset(int x, int y) {
	}
}
