final class SpriteArchive {

	/**
	 * Loads file of group from archive and parses it as a sprite set into the shared sprite
	 * tables (see ArchiveCache.decodeSpriteSet). False while the file is not available yet. Callers
	 * pass (0, id): a sprite set or font is group id, file 0.
	 */
	static final boolean prepare(int file, int group, ArchiveCache archive, int check) {
		byte[] data = archive.fetchEntry(file, 114, group);
		if (data == null) {
			return false;
		}

		ArchiveCache.decodeSpriteSet(data, 0);
		return true;
	}
}
