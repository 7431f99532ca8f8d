/**
 * Overlay (floor) definitions by id.
 */
final class OverlayTypes {
	private static Camera2[] types = new Camera2[0];

	static final Camera2 get(int id, int check) {
		if (id >= types.length) {
			Camera2[] grown = new Camera2[id + 1];
			System.arraycopy(types, 0, grown, 0, types.length);
			types = grown;
		}
		if (types[id] == null) {
			Camera2 type = new Camera2();
			byte[] data = Resources.definition(Resources.OVERLAYS, id);
			if (data != null)
				type.decode(new Buffer(data));
			types[id] = type;
		}
		return types[id];
	}
}
