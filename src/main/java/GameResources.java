final class GameResources {
	// File 3 of LoadedArchives.mainArchive, read when the archives are set.
	static byte[] loadedData;
	// Second row of the friends and ignore lists while they are not ready.
	static EncodedString waitText = StringDecoder.buildEncodedText(-11538, "Please wait)3)3)3");
}
