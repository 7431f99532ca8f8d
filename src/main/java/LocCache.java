/**
 * Location (map object) definition lookup and a few unrelated statics.
 */
final class LocCache {
	static CacheBuffer definitions = new CacheBuffer(64);
	static int[] hueWeightSums;
	static EncodedString cacheLimit;
	static EncodedString captionText;
	static EncodedString footerText;
	static EncodedString headerText;
	static EncodedString hintText;
	static EncodedString noticeText;
	static EncodedString promptText;
	static EncodedString statusText;
	static EncodedString titleText;

	/**
	 * The definition of location id, from the cache when it was used recently.
	 */
	static final LocationDefinition getDefinition(int id, byte check) {
		LocationDefinition definition = (LocationDefinition) definitions.get((long) id, (byte) 97);
		if (definition != null)
			return definition;
		definition = new LocationDefinition();
		definition.locationId = id;
		byte[] data = Resources.definition(Resources.LOCATIONS, id);
		if (data != null)
			definition.readOpcodes(new Buffer(data), -47);
		definition.computeFlags(true);
		definitions.put(-7208, (long) id, definition);
		return definition;
	}

	// The parts laid over the fullscreen interface frame after EffectQueue.drawFrameTooltip; there are none
	// to draw here.
	static final void flush(int check) {
	}
}
