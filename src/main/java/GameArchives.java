final class GameArchives {
	// Archive that widget images and fonts are loaded from.
	static ArchiveCache configArchive;
}
