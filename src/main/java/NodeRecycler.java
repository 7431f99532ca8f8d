final class NodeRecycler {

	/** Takes a finished node out of its queue. */
	static final void release(QueuedNode node, int check) {
		node.unlink(-1);
	}
}
