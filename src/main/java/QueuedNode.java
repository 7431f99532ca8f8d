/**
 * A node in NodeQueue.pending. IsaacRandom.clearQueue processes each node whose state is not -1
 * and releases the others with their timer cleared.
 */
class QueuedNode extends BaseNode {

	/** Underlay definitions by id. */
	static CacheBuffer underlays = new CacheBuffer(64);

	/** -1 once the node is finished. */
	int state;

	int timer;

	// One step of the queued job; the base node has none.
	void process(int check) {
	}

	/** The underlay definition for id, decoded once and then kept in underlays. */
	static final UnderlayDefinition getUnderlay(byte check, int id) {
		UnderlayDefinition underlay = (UnderlayDefinition) underlays.get((long) id, (byte) 66);
		if (underlay != null) {
			return underlay;
		}
		underlay = new UnderlayDefinition();
		// The definition bytes from the config archive that UnderlayDefinition.setSource stores in
		// Resources.archive; null while no archive is loaded.
		byte[] data = Resources.definition(Resources.UNDERLAYS, id);
		if (data != null) {
			underlay.readAll((byte) 125, id, new Buffer(data));
		}
		underlay.convertColor(true);
		underlays.put(-7208, (long) id, underlay);
		return underlay;
	}
}
