/**
 * Camera x (fine units) eased by SceneHelper.updateCamera or put on the local player by
 * GameCamera, the friends-list stage (2 when loaded), the remove-ignore prompt and the flag of a
 * brightness change (RegionLoader.cycle rebuilds the scene and the minimap on it).
 */
final class ViewState {
	static int cameraX;
	static int stage;
	static boolean changed;
	static EncodedString fourthPrompt = StringDecoder.buildEncodedText(-11538, "Enter name of player to delete from ignore list");
}
