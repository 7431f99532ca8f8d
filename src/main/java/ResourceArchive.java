/**
 * One archive of the disk cache, as read by LocationDefinition.pushCachedBytes.
 */
final class ResourceArchive {
	// Later: read the file fileId of this archive from the disk cache (index entry, then its data
	// blocks); null when it is not stored.
	final byte[] getData(int fileId, byte check) {
		return null;
	}
}
