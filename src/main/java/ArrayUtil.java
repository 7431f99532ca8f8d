final class ArrayUtil {

	// Later: rebuild the colour table (Palette.colorTable) for the next tick; until then it is kept.
	static final Object rebuild(Object table) {
		return table;
	}
}
