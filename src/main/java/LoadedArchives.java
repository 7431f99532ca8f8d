final class LoadedArchives {
	static Archive mainArchive;
	// First row of the ignore list while the friend server is not connected.
	static EncodedString loadingIgnoresText = StringDecoder.buildEncodedText(-11538, "Loading ignore list");
}
