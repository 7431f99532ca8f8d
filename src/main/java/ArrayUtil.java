final class ArrayUtil {

	// The colour table (Palette.colorTable) for the next tick: kept as it is.
	static final Object rebuild(Object table) {
		return table;
	}
}
