final class CameraTiming {
	// Base step of the camera's turn toward its look-at target (op 234).
	static int turnStep;
}
