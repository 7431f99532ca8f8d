final class RequestCounter {

	/** Normal (not urgent) update-server requests sent and not yet answered; at most 20. */
	static int normalInFlight;
}
