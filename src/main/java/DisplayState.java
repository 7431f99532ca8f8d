/**
 * Title-screen and scene display state: the login step, the scene's y base and the pending-song
 * flag.
 */
final class DisplayState {
	// Title screen step while LoginState.screen is 10: 0 welcome buttons, 2 login form, 3 new-user
	// text.
	static int loginStep = 0;
	// Y base of the loaded scene in tiles, (region - 6) * 8; set when the scene shifts.
	static int baseY;
	// Set while a song request waits for its archive; a volume change is then kept as pending.
	static boolean songPending = false;
	static int menuCount;
	static Object view;
	static EncodedString titleText;
	static EncodedString captionText;
	static EncodedString promptText;
	static EncodedString hintText;
	static EncodedString noticeText;
	static EncodedString statusText;
}
