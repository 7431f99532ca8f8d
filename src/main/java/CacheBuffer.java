/**
 * Keyed cache of at most capacity nodes. Lookups go through a NodeHashTable; the nodes' second
 * link pair (ScriptNode.next/previous) keeps them in use order, oldest first, and a put into a full
 * cache drops the oldest node.
 */
final class CacheBuffer {

	/** The server packet being read. A two-byte size announces at most 65535 bytes. */
	static PacketStream input = new PacketStream(65535);

	/** Opcode of the packet before the last one, kept for error reports. */
	static int current;

	static boolean settingsChanged;

	/** Widget models by key. */
	static CacheBuffer holderCache = new CacheBuffer(50);

	static ArchiveCache modelArchive;

	/** Default fifth item option, also shown when an item's option 4 is missing. */
	static EncodedString defaultChildLabel = StringDecoder.buildEncodedText(-11538, "Drop");

	static EncodedString titleText;

	static EncodedString captionText;

	static EncodedString promptText;

	static EncodedString hintText;

	static EncodedString noticeText;

	static EncodedString statusText;

	private final ScriptNode queue = new ScriptNode();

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
		this.queue.next = this.queue;
		this.queue.previous = this.queue;
	}

	/** The node stored under key, now the most recently used, or null. */
	final ScriptNode get(long key, byte check) {
		ScriptNode node = (ScriptNode) this.table.findNode(key, 6120);
		if (node != null) {
			node.unlink2(0);
			this.append(node);
		}
		return node;
	}

	final void put(int check, long key, ScriptNode node) {
		if (node.next != null) {
			// A node put again keeps its room and only moves to the end of the use order.
			node.unlink2(0);
		} else if (this.free == 0) {
			ScriptNode oldest = this.queue.next;
			oldest.unlink(-1);
			oldest.unlink2(0);
		} else {
			this.free--;
		}
		this.table.linkNode(node, (byte) 116, key);
		this.append(node);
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
		for (ScriptNode node = this.queue.next; node != this.queue; node = this.queue.next) {
			node.unlink(-1);
			node.unlink2(0);
		}
		this.free = this.capacity;
	}

	private void append(ScriptNode node) {
		node.previous = this.queue.previous;
		node.next = this.queue;
		node.previous.next = node;
		node.next.previous = node;
	}
}
