final class DeltaInfo {
	/**
	 * Side tab to flash (packet 70) until it is chosen; -1 for none.
	 */
	static int flashingTab = -1;
	static Object regionData;
}
