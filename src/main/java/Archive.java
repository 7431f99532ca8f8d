import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

/**
 * The archive the client reads: a remote archive index (RemoteArchive) whose groups are fetched from
 * the update server or the disk cache, so it can be the list a file request delivers to
 * (NodeHashTable.requestFile).
 */
final class Archive extends RemoteArchive {
	// Set by StringDecoder.drawChatPanel to the redraw argument of the last chat-panel draw.
	static boolean redrawFlag;
	// Texts that ClientState.applyConfig copies between classes.
	static EncodedString titleText;
	static EncodedString captionText;

	Archive(boolean discardRaw, boolean discardAfterRead) {
		super(discardRaw, discardAfterRead);
	}

	/**
	 * Archive archiveId of the update server: its index is asked for once the master table names
	 * the index checksum (at once when the master table is already here).
	 */
	Archive(int archiveId, boolean discardRaw, boolean discardAfterRead) {
		super(discardRaw, discardAfterRead);
		this.archiveId = archiveId;
		ModelTables.archives[archiveId] = this;
		if (MasterTable.buffer != null) {
			MasterTable.buffer.position = 5 + 4 * archiveId;
			verifyChecksum(MasterTable.buffer.readInt(-4750), 99);
		} else
			NodeHashTable.requestFile(true, this, 255, 255, (byte) 0, 0, (byte) 67);
	}

	/** Asks the update server for the group's packed bytes, ahead of the queued ones. */
	@Override
	void prepareSlot(int check, int group) {
		super.prepareSlot(check, group);
		request(true, group);
	}

	/** Asks for the group ahead of need, so it is in rawEntries when read. */
	@Override
	void touch(int group, byte check) {
		super.touch(group, check);
		request(false, group);
	}

	/**
	 * Unpacks a container as the update server sends it (ResourceLoader keeps the same layout): a
	 * compression byte, the payload length as an int, for a compressed payload its unpacked length
	 * as another int, and then the payload. Check is 9 from both callers.
	 */
	static final byte[] decompress(byte[] data, int check) {
		Buffer header = new Buffer(data);
		int compression = header.readUnsignedByte(false);
		int length = header.readInt(-4750);
		int headerLength = compression == 0 ? 5 : 9;
		if (length < 0 || length > data.length - headerLength) {
			throw new RuntimeException("container length " + length + " of " + data.length);
		}
		if (compression == 0) {
			byte[] plain = new byte[length];
			System.arraycopy(data, 5, plain, 0, length);
			return plain;
		}
		int size = header.readInt(-4750);
		if (size < 0) {
			throw new RuntimeException("container size " + size);
		}
		byte[] unpacked = new byte[size];
		// A gzip stream is known by its two magic bytes, whatever the compression byte says.
		if (length >= 2 && (data[9] & 0xff) == 0x1f && (data[10] & 0xff) == 0x8b) {
			try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data, 9, length))) {
				int done = 0;
				while (done < size) {
					int read = in.read(unpacked, done, size - done);
					if (read < 0) {
						throw new RuntimeException("container ends at " + done + " of " + size);
					}
					done += read;
				}
			} catch (IOException ex) {
				throw new RuntimeException(ex);
			}
			return unpacked;
		}
		// Payloads compressed other than as gzip streams are not unpacked.
		throw new RuntimeException("compression " + compression);
	}
}
