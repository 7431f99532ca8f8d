/**
 * Camera pitch, eased towards its target by SceneHelper.updateCamera; that target is clamped to
 * 128..383, so the pitch starts at the bottom of that range.
 */
final class ViewAngles {
	static int pitch = 128;
}
