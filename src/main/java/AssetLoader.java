final class AssetLoader {
	// Later: fetch file fileId of group groupId from the archive and decode it into an
	// Asset; null while the file is not there.
	static final Asset load(int fileId, byte check, Archive archive, int groupId) {
		return null;
	}
}
