import java.awt.Graphics;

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
	static int currentRegionX;
	// Access level of the logged-in player; 1 and above see the moderator toggle.
	static int accessLevel;
	// Text cursor drawn after the text being typed.
	static EncodedString cursor = StringDecoder.buildEncodedText(-11538, ")/");
	// Name tag of crown icon 0; the crown 1 tag is Widget.iconTag.
	static EncodedString tagPrefix = StringDecoder.buildEncodedText(-11538, "@cr1@");
	// Urgent update-server requests waiting to be sent, keyed as NodeHashTable.requestFile packs
	// them.
	static NodeHashTable pendingUrgentRequests = new NodeHashTable(4096);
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

	/**
	 * Draws a black box with a white edge in the middle of the game view, text in it (and second
	 * on a line under it when not null) in the chat font, and copies the view to the canvas at
	 * once: Mob.shiftScene shows it before the region load, during which no frame is drawn. flag
	 * is false at every caller. Nothing is drawn before the canvas and the fonts are there.
	 */
	static final void showMessage(int check, EncodedString text, boolean flag, EncodedString second) {
		if (GameFrame.canvas == null)
			return;
		GameDraw.prepare();
		BitmapFont font = ChatResources.chatFont;
		if (font == null)
			return;
		int width = font.measurePlain(text);
		if (second != null)
			width = Math.max(width, font.measurePlain(second));
		width += 12;
		int height = second == null ? 22 : 37;
		int x = 256 - width / 2;
		int y = 167 - height / 2;
		GameDraw.viewport.activate((byte) 90);
		Raster.fillRect(x, y, width, height, 0);
		Raster.drawRect(x, y, width, height, 0xffffff);
		font.drawCentered(text, 256, y + 15, 0xffffff);
		if (second != null)
			font.drawCentered(second, 256, y + 30, 0xffffff);
		Graphics graphics = GameFrame.canvas.getGraphics();
		if (graphics == null)
			return;
		GameDraw.viewport.draw(0, 4, graphics, 4);
		graphics.dispose();
	}
}
