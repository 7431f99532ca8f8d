final class DeltaInfo {
	/**
	 * Side tab to flash (packet 24).
	 */
	static int flashingTab;
	static Object regionData;
}
