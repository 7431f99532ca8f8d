final class MobCache {
	/**
	 * Value of server packet 130.
	 */
	static int timerValue;
}
