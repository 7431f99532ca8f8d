/**
 * Overlay (floor) definitions by id.
 */
final class OverlayTypes {
	private static OverlayDefinition[] types = new OverlayDefinition[0];

	static final OverlayDefinition get(int id, int check) {
		if (id >= types.length) {
			// Grown to exactly id + 1 entries, keeping the earlier ones; with 3 entries, get(7)
			// makes the table 8 long.
			OverlayDefinition[] grown = new OverlayDefinition[id + 1];
			System.arraycopy(types, 0, grown, 0, types.length);
			types = grown;
		}
		// Decoded once per id and then kept; when Resources.definition returns null, a default
		// definition is stored and reused.
		if (types[id] == null) {
			OverlayDefinition type = new OverlayDefinition();
			byte[] data = Resources.definition(Resources.OVERLAYS, id);
			if (data != null)
				type.decode(new Buffer(data));
			types[id] = type;
		}
		return types[id];
	}
}
