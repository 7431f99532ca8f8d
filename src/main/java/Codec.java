/**
 * Step of the frame counter kept in Player.cycleValue.
 */
final class Codec {
	static final int next(int value) {
		return value + 1;
	}

	private Codec() {
	}
}
