/**
 * Wraps the runtime errors that every catch block rethrows, so each error carries the chain of
 * method tags (such as "s.I(5,-14222)") it passed through. Also holds a few shared statics.
 */
final class ErrorWrapper {

	// Read by the item-slot menu (AudioResampler.addWidgetMenuEntries): at 1 a draggable slot gets only
	// the type-56 entry. Nothing sets it; the "use" selection is client.itemSelectionState.
	static int errorState;
	static String lastError;
	// Per-axis jitter of the camera shake, set by the shake packet.
	static int[] shakeJitter = new int[5];
	// Group of the song that is waiting to start.
	static int pendingSongGroup;
	// Key that bytes from the update server are XOR-ed with; 0 means none.
	static byte xorKey = 0;
	// Between the x and y of a map file name ("m50_50").
	static EncodedString nameSeparator = StringDecoder.buildEncodedText(-11538, "_");
	static ImageBuffer titleTopLeft;
	// The model archive: Model.load reads from it, hasEntry tells whether a model is there.
	static Archive modelArchive;
	// Texts that ClientState.applyConfig copies between classes.
	static EncodedString titleText;
	static EncodedString captionText;
	static EncodedString promptText;
	static EncodedString hintText;

	/**
	 * Returns the error to throw from a catch block. An error that is already wrapped gets the
	 * tag of this level added to its message; any other error is wrapped with the tag as its
	 * first message.
	 */
	static final WrappedError wrap(Throwable error, String tag) {
		WrappedError wrapped;
		if (error instanceof WrappedError) {
			wrapped = (WrappedError) error;
			wrapped.message = wrapped.message + ' ' + tag;
		} else {
			wrapped = new WrappedError(error, tag);
		}
		return wrapped;
	}

	private ErrorWrapper() {
	}
}
