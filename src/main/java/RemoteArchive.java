/**
 * A remote archive index: files arrive from the update server and are checked against the
 * master table. The statics hold the NPC array and a few other values.
 */
class RemoteArchive extends ArchiveCache {
	/**
	 * NPCs by index.
	 */
	static Npc[] npcs = new Npc[32768];
	/**
	 * Interface shown in the chat box, -1 for none.
	 */
	static int chatInterfaceId = -1;
	/**
	 * Fade selector of the song waiting in the music request (ActionQueue).
	 */
	static int pendingFadeSelector;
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

	/** This archive's number on the update server (its slot in ModelTables.archives). */
	int archiveId;
	private boolean indexLoaded;

	RemoteArchive(boolean discardRaw, boolean discardAfterRead) {
		super(discardRaw, discardAfterRead);
	}

	// A file of this archive read from the disk cache, to be stored or requested again when it is
	// missing or its checksum does not match; there is no disk cache here, so nothing arrives.
	void receive(byte check, boolean fromCache, byte[] data, int fileId, ResourceArchive archive) {
	}

	/**
	 * Stores a file the update server delivered, its CRC already checked: the index (then every
	 * group it lists is asked for) or a group's packed bytes.
	 */
	void onFileReceived(boolean isIndex, boolean fromCache, int fileId, boolean urgent, byte[] data) {
		if (isIndex) {
			if (fileId != archiveId)
				return;
			parseIndex(-21071, data);
			indexLoaded = true;
			for (int group = 0; group < rawEntries.length; group++)
				request(false, group);
		} else if (indexLoaded && fileId >= 0 && fileId < rawEntries.length)
			rawEntries[fileId] = data;
	}

	/** Takes the master table's checksum of this index and fetches the index when it differs. */
	void verifyChecksum(int checksum, int check) {
		if (indexLoaded && this.checksum == checksum)
			return;
		NodeHashTable.requestFile(true, this, 255, archiveId, (byte) 0, checksum, (byte) 67);
	}

	/**
	 * Asks the update server for a listed group whose packed bytes are not held; not again while a
	 * normal request for it is in flight.
	 */
	final void request(boolean urgent, int group) {
		if (!indexLoaded || group < 0 || group >= rawEntries.length || rawEntries[group] != null || getFileIds(group, true) == null)
			return;
		if (RequestTables.normalRequests.findNode((archiveId << 16) + group, 6120) == null)
			NodeHashTable.requestFile(urgent, this, archiveId, group, (byte) 0, groupChecksums[group], (byte) 67);
	}

	/** True once the index is parsed, so that groups and files can be looked up. */
	final boolean indexLoaded() {
		return indexLoaded;
	}
}
