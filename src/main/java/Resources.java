/**
 * The shared archive that UnderlayDefinition.setSource stores.
 */
final class Resources {
	/**
	 * The config archive (archive 0): one group per definition kind, file = definition id.
	 */
	static Archive archive;

	static final int UNDERLAYS = 0;
	static final int OVERLAYS = 1;
	static final int LOCATIONS = 2;
	static final int ITEMS = 3;
	static final int NPCS = 4;
	static final int SEQUENCES = 5;
	static final int SETTINGS = 6;
	static final int KITS = 7;
	static final int GRAPHICS = 8;
	static final int VARBITS = 9;

	/**
	 * The bytes of definition id of the given kind; null while the config archive or the group is
	 * not there.
	 */
	static final byte[] definition(int kind, int id) {
		if (archive == null)
			return null;
		return archive.fetchEntry(id, 114, kind);
	}
}
