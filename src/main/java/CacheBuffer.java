/**
 * Keyed cache of at most capacity nodes. Lookups go through a NodeHashTable; a NodeQueue on the
 * nodes' second link pair (ScriptNode.next/previous) keeps them in use order, oldest first, and a
 * put into a full cache drops the oldest node.
 */
final class CacheBuffer {

	/** The server packet being read. A two-byte size announces at most 65535 bytes. */
	static PacketStream input = new PacketStream(65535);

	/** Opcode of the packet before the last one, kept for error reports. */
	static int previousPacketId;

	static boolean settingsChanged;

	/** Widget images (SpriteImage) by sprite id. */
	static CacheBuffer widgetImageCache = new CacheBuffer(50);

	/** Default fifth item option, also shown when an item's option 4 is missing. */
	static EncodedString dropLabel = StringDecoder.buildEncodedText(-11538, "Drop");

	static EncodedString titleText;

	static EncodedString captionText;

	static EncodedString promptText;

	static EncodedString hintText;

	static EncodedString noticeText;

	static EncodedString statusText;

	private final NodeQueue queue = new NodeQueue();

	private final NodeHashTable table;

	private final int capacity;

	private int free;

	CacheBuffer(int capacity) {
		this.capacity = capacity;
		this.free = capacity;
		// The bucket count is a power of two, so the key mask reaches every bucket.
		int buckets = 1;
		while (buckets + buckets < capacity) {
			buckets += buckets;
		}
		this.table = new NodeHashTable(buckets);
	}

	/** The node stored under key, now the most recently used, or null. */
	final ScriptNode get(long key, byte check) {
		ScriptNode node = (ScriptNode) this.table.findNode(key, 6120);
		if (node != null) {
			this.queue.insert(0, node);
		}
		return node;
	}

	final void put(int check, long key, ScriptNode node) {
		// A node put again keeps its room and only moves to the end of the use order.
		if (node.next == null) {
			if (this.free == 0) {
				this.queue.popHead(0).unlink(-1);
			} else {
				this.free--;
			}
		}
		this.table.linkNode(node, (byte) 116, key);
		this.queue.insert(0, node);
	}

	final void remove(long key, int check) {
		ScriptNode node = (ScriptNode) this.table.findNode(key, 6120);
		if (node != null) {
			node.unlink(-1);
			node.unlink2(0);
			this.free++;
		}
	}

	final void clear(byte check) {
		for (ScriptNode node = this.queue.popHead(0); node != null; node = this.queue.popHead(0)) {
			node.unlink(-1);
		}
		this.free = this.capacity;
	}
}
