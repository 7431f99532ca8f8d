final class CameraConfig {
	// Per-mille of the remaining distance the camera moves each step toward its target (op 253);
	// 100 or more puts it there at once.
	static int moveSpeed;
}
