/**
 * Camera x (fine units) eased by SceneHelper.updateCamera, the friends-list stage (2 when
 * loaded), the remove-ignore prompt and a changed flag.
 */
final class ViewState {
	static int cameraX;
	static int stage;
	static boolean changed;
	static EncodedString fourthPrompt = StringDecoder.buildEncodedText(-11538, "Enter name of player to delete from ignore list");
}
