/**
 * First-in first-out queue of ScriptNodes on their second link pair (next/previous), so a node can
 * wait here while it also sits in a NodeHashTable.
 */
final class NodeQueue {

	/** QueuedNodes waiting for IsaacRandom.clearQueue. */
	static NodeList pending = new NodeList();

	private final ScriptNode head = new ScriptNode();

	NodeQueue() {
		this.head.next = this.head;
		this.head.previous = this.head;
	}

	/** Adds node at the end, taking it out of any queue it is in first. */
	final void insert(int check, ScriptNode node) {
		node.unlink2(0);
		node.previous = this.head.previous;
		node.next = this.head;
		node.previous.next = node;
		node.next.previous = node;
	}

	/** Removes and returns the oldest node, or null when the queue is empty. */
	final ScriptNode popHead(int check) {
		ScriptNode node = this.head.next;
		if (node == this.head) {
			return null;
		}
		node.unlink2(0);
		return node;
	}
}
