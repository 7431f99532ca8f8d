final class Handlers {
	// Group of NetworkHolder.assetArchive that ClientState.findOrLoad reads assets from.
	static int assetIndex;
}
