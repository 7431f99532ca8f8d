/**
 * Landscape (object) file data of the loaded map regions, one entry per region.
 */
final class LandscapeStore {
	static byte[][] landscapeFileData;
}
