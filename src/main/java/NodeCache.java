final class NodeCache {

	/** True while the server controls the camera (position or look-at packets). */
	static boolean customCamera;
}
