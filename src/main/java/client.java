import java.applet.Applet;
import java.awt.Canvas;
import java.awt.Graphics;

/**
 * The applet and the start: init() makes the game canvas and attaches the input listeners,
 * start() runs the loop thread, which advances the game cycle and calls the parts of the client.
 */
public final class client extends Applet implements Runnable {

	// The one control flag of the files; it stays false.
	static boolean flowFlag;
	static boolean pendingLoop;
	static int savedAltSprite;
	static EncodedString useOption = StringDecoder.buildEncodedText(-11538, "Use");
	static int itemSelectionState;
	static int viewHeight;
	static int mediumPoolCount;
	static EncodedString titleText;
	static EncodedString captionText;
	static EncodedString promptText;
	static EncodedString hintText;
	static EncodedString welcomeText = StringDecoder.buildEncodedText(-11538, "Welcome");
	static EncodedString[] playerOptions = new EncodedString[5];

	private Thread loopThread;
	private volatile boolean running;

	public void init() {
		setLayout(null);
		setSize(765, 503);
		GameFrame.canvas = new Canvas() {
			public void update(Graphics graphics) {
				paint(graphics);
			}

			// A repaint asks the next frame to draw everything again.
			public void paint(Graphics graphics) {
				Palette.fullRedraw = true;
			}
		};
		GameFrame.canvas.setBounds(0, 0, 765, 503);
		add(GameFrame.canvas);
		// Also turns off the canvas's focus traversal, so that Tab reaches the key listener.
		Widget.addInputListeners(GameFrame.canvas, -10);
		GameFrame.canvas.addMouseListener(AnimatedObject.inputListener);
		GameFrame.canvas.addMouseMotionListener(AnimatedObject.inputListener);
		GameFrame.canvas.addFocusListener(AnimatedObject.inputListener);
		Mob.requester.applet = this;
		GameLogin.configure();
	}

	public void start() {
		running = true;
		loopThread = new Thread(this, "client");
		loopThread.start();
	}

	public void stop() {
		running = false;
	}

	public void run() {
		PathFinder frameTimer = new PathFinder();
		frameTimer.reset(-10115);
		// The colour table and the texture store, at the second of the four brightness settings.
		ImageState.setFactor(0.8D);
		ImageState.textureStore = new Pathing();
		Palette.textures = new DrawCache();
		GameArchives.open();
		SoundOutput.startOutput();
		MusicPlayer.open();
		while (running) {
			NetworkState.keepConnected();
			ResourceLoader.pumpNetwork((byte) 48);
			GameArchives.ready();
			int steps = frameTimer.adjustSpeed(20, 1, 9799);
			for (int step = 0; step < steps; step++) {
				BaseNode.gameCycle++;
				TitleScreen.cycle();
				GameLogin.cycle();
				// Logged in (35 while a full-screen interface is open): apply the server's packets,
				// then move a server-set camera.
				if (Buffer.gameState == 30 || Buffer.gameState == 35) {
					while (CollisionMap.handlePacket(false)) {
					}
					if (NodeCache.customCamera)
						SceneHelper.updateCamera(1);
					// The queued sound effects, and the music's jingle timer.
					ScreenState.updateSounds(128);
					// Players, NPCs and spot animations move and animate.
					MobUpdates.cycle();
					// The keys, the menu under the pointer and this cycle's click.
					GameInput.cycle();
					// The shakes advance; without the server's camera it goes on the local player.
					GameCamera.cycle();
				}
				// A region change's load (game state 25) and the queued object changes.
				RegionLoader.cycle();
				// The music: a requested song, then the fade tick.
				ActionQueue.sendPendingData((byte) -110);
			}
			TitleScreen.draw();
			if (Buffer.gameState == 30 || Buffer.gameState == 35) {
				// The players, NPCs, projectiles and spot animations into the scene; GameDraw draws
				// the scene, their overheads over it, then the interfaces, panels and menu.
				MobUpdates.addToScene();
				GameDraw.frame();
			}
		}
		ActionQueue.closeMusic(false);
	}

	/**
	 * Rotates a location's local x inside its 8x8 chunk: objRot is the location's own rotation
	 * and rot the chunk's; sizes swap for odd object rotations.
	 */
	static final int rotateX(int guard, int objRot, int sizeX, int x, int sizeY, int rot, int y) {
		if ((objRot & 1) == 1) {
			int size = sizeX;
			sizeX = sizeY;
			sizeY = size;
		}
		rot &= 3;
		if (rot == 0)
			return x;
		if (rot == 1)
			return y;
		if (rot == 2)
			return 7 - x - sizeX + 1;
		return 7 - y - sizeY + 1;
	}

	// The per-frame hook before the title blit; it has nothing to do.
	static final void refreshScreen(int check) {
	}
}
