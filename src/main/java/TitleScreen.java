/**
 * The title screen's part of the loop: it makes the nine title pieces that
 * SceneHandler.drawTitleScreen draws into and blits, draws the screen each frame while the game is
 * not running, and turns the mouse and the keys into what the drawn steps offer: the welcome
 * buttons, the login form with its two fields, and the new-user text with its one button.
 * Positions are those drawTitleScreen uses, inside titleCenter, which lies at (202, 171) of the
 * canvas.
 */
final class TitleScreen {

	/** Set by the form's Login button or Enter in the password field; GameLogin takes it. */
	static boolean loginRequested;

	/** Makes the title pieces once; together they tile the 765x503 canvas. */
	static final void prepare() {
		if (FrameClock.titleCenter != null)
			return;
		FrameClock.titleCenter = new ImageBuffer(360, 200);
		ErrorWrapper.titleTopLeft = new ImageBuffer(128, 265);
		AnimatedObject.titleRight = new ImageBuffer(128, 265);
		Overlay.titleTop = new ImageBuffer(509, 171);
		LoginState.titleBottom = new ImageBuffer(360, 132);
		Chatbox.titleBottomLeft = new ImageBuffer(202, 238);
		Stack.titleBottomRight = new ImageBuffer(203, 238);
		LocationDefinition.titleLeft = new ImageBuffer(74, 94);
		Renderer.titleRightMiddle = new ImageBuffer(75, 94);
		Palette.fullRedraw = true;
	}

	private static final EncodedString titleImage = StringDecoder.buildEncodedText(-11538, "title");

	/**
	 * Loads the title screen from the sprite archive: its font (b12_full), the button and the
	 * 765x503 background, which is cut into the pieces and into TitleBackground.background (the
	 * part under titleCenter). False while a file is still on its way; the font is set last, as
	 * the title draws once it is there.
	 */
	static final boolean load(ArchiveCache archive) {
		BitmapFont font = FontLoader.load(0, (byte) 36, archive, archive.lookupGroupId(0, PathFinder.titleFontName));
		SpriteFrame[] button = ModelTables.loadSprites(7729, archive, 0, archive.lookupGroupId(0, IsaacRandom.titleButton));
		SpriteImage title = AudioResampler.loadImage(0, archive, true, archive.lookupGroupId(0, titleImage));
		if (font == null || button == null || title == null)
			return false;
		prepare();
		ImageBuffer[] pieces = { ErrorWrapper.titleTopLeft, AnimatedObject.titleRight, Overlay.titleTop, LoginState.titleBottom, Chatbox.titleBottomLeft,
				Stack.titleBottomRight, LocationDefinition.titleLeft, Renderer.titleRightMiddle };
		int[] at = { 0, 0, 637, 0, 128, 0, 202, 371, 0, 265, 562, 265, 128, 171, 562, 171 };
		for (int i = 0; i < pieces.length; i++) {
			pieces[i].activate((byte) 90);
			InterfaceDraw.blit(title, -at[2 * i], -at[2 * i + 1]);
		}
		TitleBackground.background = new Sprite(360, 200);
		TitleBackground.background.setAsTarget();
		InterfaceDraw.blit(title, -202, -171);
		SceneState.titleButton = button[0];
		SceneGraphic.textFont = font;
		return true;
	}

	/**
	 * One loop step: once the loading bar is full and the font is there the title moves on to the
	 * welcome step (game state 10); on screen 10 the pending click and the typed keys are applied.
	 */
	static final void cycle() {
		if (Buffer.gameState == 0 && LoginState.screen == 0 && Cache.loadPercent >= 100
				&& SceneGraphic.textFont != null) {
			LoginState.screen = 10;
			Palette.fullRedraw = true;
			OverlayDefinition.setGameState(10, 0);
		}
		if (Buffer.gameState != 10 || LoginState.screen != 10)
			return;
		int button = AnimatedObject.inputListener.takeClick();
		if (button == 1)
			click(NetworkState.mouseX - 202, EncodedString.mouseY - 171);
		for (int ch; (ch = SceneState.KeyHandler.nextTyped()) != -1;)
			type(ch);
	}

	/** Draws the title screen while the game is not running (states 0 and 10). */
	static final void draw() {
		if (Buffer.gameState > 10 || SceneGraphic.textFont == null)
			return;
		prepare();
		// The loading bar (screens 0 and 5) is drawn over the picture, which is put back first.
		if (LoginState.screen != 10 && LoginState.screen != 20) {
			FrameClock.titleCenter.activate((byte) 90);
			TitleBackground.background.drawAt(0, 0);
		}
		SceneHandler.drawTitleScreen(-19010, SceneGraphic.textFont, SceneGraphic.textFont);
	}

	/** A left click at (x, y) of titleCenter. */
	static final void click(int x, int y) {
		if (DisplayState.loginStep == 0) {
			// New User and Existing User, 144x40 each, centred on x 100 and 260 around y 120.
			if (y >= 100 && y < 140) {
				if (x >= 27 && x < 171)
					DisplayState.loginStep = 3;
				else if (x >= 187 && x < 331) {
					DisplayState.loginStep = 2;
					BaseNode.focusedField = 0;
				}
			}
		} else if (DisplayState.loginStep == 2) {
			// The username line ends at y 95 and the password line at y 110.
			if (y >= 80 && y < 98)
				BaseNode.focusedField = 0;
			else if (y >= 98 && y < 113)
				BaseNode.focusedField = 1;
			// Login and Cancel around y 150.
			else if (y >= 130 && y < 170) {
				if (x >= 27 && x < 171)
					loginRequested = true;
				else if (x >= 187 && x < 331)
					DisplayState.loginStep = 0;
			}
		} else if (DisplayState.loginStep == 3) {
			// The one button (Cancel) is centred on x 180.
			if (y >= 130 && y < 170 && x >= 107 && x < 251)
				DisplayState.loginStep = 0;
		}
	}

	/**
	 * A typed character on the login form: tab moves the cursor to the other field, enter moves it
	 * from the username to the password and logs in from the password, backspace deletes the last
	 * character, and any other printable character is added to the focused field. A username
	 * holds 12 characters, as many as its name key (EncodedString.toLong) takes; a password 20.
	 */
	static final void type(int ch) {
		if (DisplayState.loginStep != 2)
			return;
		if (ch == 9) {
			BaseNode.focusedField = 1 - BaseNode.focusedField;
			return;
		}
		if (ch == 10 || ch == 13) {
			if (BaseNode.focusedField == 0)
				BaseNode.focusedField = 1;
			else
				loginRequested = true;
			return;
		}
		boolean username = BaseNode.focusedField == 0;
		EncodedString field = ChatInput.edit(username ? TextStrings.username : TextStrings.password, ch, username ? 12 : 20);
		if (field == null)
			return;
		if (username)
			TextStrings.username = field;
		else
			TextStrings.password = field;
	}
}
