final class GameResources {
	// File 3 of LoadedArchives.mainArchive, read when the archives are set.
	static byte[] loadedData;
	static EncodedString waitText;
}
