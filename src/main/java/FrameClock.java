/**
 * Base of the frame timer (PathFinder): reset fills the time history, adjustSpeed sleeps and
 * returns how many logic steps to run, and clearTimestamps empties the history.
 */
abstract class FrameClock {

	// Action code of each menu entry.
	static int[] codes = new int[500];
	// The centre piece of the title screen, drawn at (202, 171).
	static ImageBuffer titleCenter;
	// Height of the camera's look-at point.
	static int focusHeight;
	// The menu option text of action 2051 on a private-chat name or a friends-list row: the
	// "Message" text (StringDecoder.messageOption).
	static EncodedString actionLabel = StringDecoder.messageOption;
	static EncodedString titleText;
	static EncodedString captionText;

	abstract void reset(int check);

	abstract int adjustSpeed(int baseDelay, int minDelay, int check);

	abstract void clearTimestamps(int guard);

	FrameClock() {
	}
}
