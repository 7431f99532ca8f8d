import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * An animated scene object: the object id, type, rotation and corner heights it is rebuilt from,
 * and the animation it plays (SceneHandler op 49 puts one in place of a wall, decoration or object
 * model). The statics hold the friends' worlds, the mouse listener, the game connection and a few
 * images and texts.
 */
final class AnimatedObject extends Renderable {
	/**
	 * World of each friend in the friends list (0 offline), parallel to SceneState.friendIds.
	 */
	static int[] friendWorlds = new int[200];
	static MouseHandler inputListener = new MouseHandler();
	static Connection connection;
	static Object cachedModels;
	static ImageBuffer sidePanelRightBorder;
	static ImageBuffer titleRight;
	static int loadCount;
	static EncodedString titleText;
	static EncodedString captionText;
	static EncodedString promptText;
	static EncodedString hintText;
	static EncodedString noticeText;
	int objectId;
	int type;
	int rotation;
	int heightSw;
	int heightSe;
	int heightNe;
	int heightNw;
	/**
	 * The animation (an AnimationSequence id) and the frame it has reached; -1 when it has none.
	 */
	int animationId;
	int frame;
	/**
	 * Cycle of the last frame change, from BaseNode.gameCycle.
	 */
	int frameCycle;

	AnimatedObject(int objectId, int type, int rotation, int heightSw, int heightSe, int heightNe, int heightNw, int animationId, boolean randomStart) {
		this.objectId = objectId;
		this.type = type;
		this.rotation = rotation;
		this.heightSw = heightSw;
		this.heightSe = heightSe;
		this.heightNe = heightNe;
		this.heightNw = heightNw;
		this.animationId = animationId;
		this.frame = 0;
		this.frameCycle = BaseNode.gameCycle;
		// With randomStart, locations of one kind placed together do not animate in step: they
		// begin at a random frame, part way through it.
		if (randomStart && animationId != -1) {
			int[] durations = ActorInfo.lookup(animationId, 2).durations;
			if (durations != null && durations.length > 0) {
				this.frame = (int) (Math.random() * durations.length);
				this.frameCycle -= (int) (Math.random() * Math.max(1, durations[this.frame]));
			}
		}
	}

	/**
	 * The one mouse listener: the pointer (EntityUpdater.cursorX, MenuSprite.cursorY), the press
	 * position (NetworkState.mouseX, EncodedString.mouseY), the pending press and the held button.
	 */
	static final class MouseHandler implements MouseListener, MouseMotionListener, FocusListener {

		/** Button of the press not yet taken by the loop: 1 left, 2 right, 0 none. */
		static int clickButton;
		/** Button held down now: 1 left, 2 right, 0 none. */
		static volatile int heldButton;

		public final synchronized void mousePressed(MouseEvent event) {
			NetworkState.mouseX = event.getX();
			EncodedString.mouseY = event.getY();
			EntityUpdater.cursorX = event.getX();
			MenuSprite.cursorY = event.getY();
			clickButton = event.isMetaDown() || event.getButton() == MouseEvent.BUTTON3 ? 2 : 1;
			heldButton = clickButton;
		}

		/** Takes the pending press: its button, or 0 when there was none since the last call. */
		final synchronized int takeClick() {
			int button = clickButton;
			clickButton = 0;
			return button;
		}

		public final void mouseReleased(MouseEvent event) {
			heldButton = 0;
		}

		public final void mouseClicked(MouseEvent event) {
		}

		public final void mouseEntered(MouseEvent event) {
		}

		// Off the canvas the pointer is nowhere: -1, -1.
		public final void mouseExited(MouseEvent event) {
			EntityUpdater.cursorX = -1;
			MenuSprite.cursorY = -1;
		}

		public final void mouseDragged(MouseEvent event) {
			EntityUpdater.cursorX = event.getX();
			MenuSprite.cursorY = event.getY();
		}

		public final void mouseMoved(MouseEvent event) {
			EntityUpdater.cursorX = event.getX();
			MenuSprite.cursorY = event.getY();
		}

		public final void focusGained(FocusEvent event) {
		}

		public final void focusLost(FocusEvent event) {
			heldButton = 0;
		}
	}
}
