final class LoadedArchives {
	static Archive mainArchive;
	static EncodedString noIgnoresText;
}
