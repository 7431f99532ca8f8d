/**
 * Preparation of an interface layer before it is drawn.
 */
final class Tilemap {
	// Later: advance the model animations of interface id's widgets to this frame.
	static final void prepareLayer(int check, int id) {
	}
}
