final class AssetLoader {
	// Fetches file fileId of group groupId from the archive as an Asset; null while the file is
	// not there.
	static final Asset load(int fileId, byte check, Archive archive, int groupId) {
		byte[] data = archive.fetchEntry(fileId, 114, groupId);
		return data == null ? null : new Asset(data);
	}
}
