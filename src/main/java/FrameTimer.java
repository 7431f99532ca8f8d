final class FrameTimer {
	static int delayCount;

	/**
	 * Sleeps the calling thread for millis (nothing for 0 or less). An interrupt ends the sleep
	 * early and is swallowed.
	 */
	static final void delay(int millis, int check) {
		delayCount++;
		if (millis <= 0)
			return;
		try {
			Thread.sleep(millis);
		} catch (InterruptedException ex) {
		}
	}
}
