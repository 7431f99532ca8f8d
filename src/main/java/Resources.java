/**
 * The shared archive that PaletteTools.setSource stores.
 */
final class Resources {
	static Archive archive;
}
