/**
 * A remote archive index: files arrive from the update server and are checked against the
 * master table. The statics hold the NPC array and a few other values.
 */
class ObjectList extends ArchiveCache {
	/**
	 * NPCs by index.
	 */
	static Region[] entries = new Region[32768];
	/**
	 * Interface shown in the chat box, -1 for none.
	 */
	static int chatInterfaceId = -1;
	/**
	 * Fade selector of the song waiting in the music request (ActionQueue2).
	 */
	static int pendingIndex;
	static int size = -1;
	/**
	 * Ends the sender name at the front of a request message such as "name:tradereq:".
	 */
	static EncodedString separator = StringDecoder.buildEncodedText(-11538, ":");
	static EncodedString captionText;
	static EncodedString hintText;
	static EncodedString noticeText;
	static EncodedString promptText;
	static EncodedString titleText;

	ObjectList(boolean keepEntries, boolean discardAfterRead) {
		super(keepEntries, discardAfterRead);
	}

	// Later: take file fileId of this archive (from the disk cache or the update server) and
	// store it, or request it again when it is missing or its checksum does not match.
	void receive(byte check, boolean fromCache, byte[] data, int fileId, ResourceArchive archive) {
	}

	// Later: store a file the update server delivered (the index itself when isIndex) and
	// request the groups it lists.
	void onFileReceived(boolean isIndex, boolean fromCache, int fileId, boolean urgent, byte[] data) {
	}

	// Later: compare the master table's checksum with this index and fetch the index again when
	// they differ.
	void verifyChecksum(int checksum, int check) {
	}
}
