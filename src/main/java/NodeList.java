/**
 * Circular doubly linked list of BaseNodes around a head node that holds no entry. first/next walk
 * it from the oldest node; the walk reads each successor before handing a node out, so the caller
 * may unlink or move the node it was given.
 */
final class NodeList {

	/** Pending object changes (LocationChange), kept until their delays run out. */
	static NodeList locationChanges = new NodeList();

	/** Update-server reply header: archive byte, file short, compression byte, length int. */
	static Buffer headerBuffer = new Buffer(8);

	/** Time of the last update-server pump, in ms. */
	static long lastPumpTime;

	/** Map file group ids of the regions being loaded. */
	static int[] mapFileIds;

	/** Map file names are "m" + x + "_" + y. */
	static EncodedString mapPrefix = StringDecoder.buildEncodedText(-11538, "m");

	/** Tile y of each minimap marker; room for every tile of the 104 by 104 grid. */
	static int[] markerY = new int[104 * 104];

	static EncodedString titleText;

	static EncodedString captionText;

	static EncodedString promptText;

	static EncodedString hintText;

	static EncodedString noticeText;

	final BaseNode head = new BaseNode();

	private BaseNode cursor;

	NodeList() {
		this.head.nextNode = this.head;
		this.head.prevNode = this.head;
	}

	/** Appends node at the end, unlinking it first from any list it is in. */
	final void addLast(BaseNode node, int check) {
		insertBefore(check, this.head, node);
	}

	/**
	 * Links node in just before pos, which is after pos's previous node; with pos the head, node
	 * becomes the last node. A linked node is unlinked first.
	 */
	final void insertBefore(int check, BaseNode pos, BaseNode node) {
		node.unlink(-1);
		node.prevNode = pos.prevNode;
		node.nextNode = pos;
		node.prevNode.nextNode = node;
		node.nextNode.prevNode = node;
	}

	/** Unlinks every node. */
	final void clear(int check) {
		for (BaseNode node = this.head.nextNode; node != this.head; node = this.head.nextNode) {
			node.unlink(-1);
		}
		this.cursor = null;
	}

	/** Removes and returns the first node, or null when the list is empty. */
	final BaseNode poll(int check) {
		BaseNode node = this.head.nextNode;
		if (node == this.head) {
			return null;
		}
		node.unlink(-1);
		return node;
	}

	final BaseNode first(byte check) {
		BaseNode node = this.head.nextNode;
		if (node == this.head) {
			this.cursor = null;
			return null;
		}
		this.cursor = node.nextNode;
		return node;
	}

	final BaseNode next(int check) {
		BaseNode node = this.cursor;
		if (node == this.head || node == null) {
			this.cursor = null;
			return null;
		}
		this.cursor = node.nextNode;
		return node;
	}
}
