/**
 * Title and login state, the main interface, the urgent file requests and the client clock.
 */
final class LoginState {
	// Title screen: 0 and 5 loading bar, 10 welcome/login, 20 the form without cursor or buttons.
	static int screen = 0;
	static ImageBuffer titleBottom;
	// Main game interface, -1 for none.
	static int mainInterfaceId = -1;
	// Region x of the loaded scene.
	static int nextScene;
	// Access level of the logged-in player; 1 and above see the moderator toggle.
	static int accessLevel;
	static boolean promptVisible;
	// Text cursor drawn after the text being typed.
	static EncodedString cursor = StringDecoder.buildEncodedText(-11538, ")/");
	// Name tag of crown icon 0; the crown 1 tag is Widget.iconTag.
	static EncodedString tagPrefix = StringDecoder.buildEncodedText(-11538, "@cr1@");
	// Urgent update-server requests waiting to be sent, keyed as NodeHashTable.insertRecord packs
	// them.
	static NodeHashTable urgentRequests = new NodeHashTable(4096);
	static EncodedString titleText;
	static EncodedString captionText;
	static EncodedString promptText;
	private static long lastTime;
	private static long correction;

	/**
	 * The wall clock in milliseconds, corrected so that it never goes backwards when the system
	 * clock is set back.
	 */
	static final synchronized long now(int check) {
		long time = System.currentTimeMillis();
		if (time < lastTime)
			correction += lastTime - time;
		lastTime = time;
		return time + correction;
	}

	// Later: draw the message box with text (and second, when not null) over the game view and
	// show it at once.
	static final void showMessage(int check, EncodedString text, boolean flag, EncodedString second) {
	}
}
