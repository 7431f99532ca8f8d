/**
 * One archive of the disk cache, as read by LocationDefinition.pushCachedBytes.
 */
final class ResourceArchive {
	// The file fileId of this archive from the disk cache (index entry, then its data blocks), or
	// null when it is not stored; there is no disk cache here.
	final byte[] getData(int fileId, byte check) {
		return null;
	}
}
