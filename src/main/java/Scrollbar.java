/**
 * Set while the pointer holds a scrollbar thumb (SceneHelper.handleScrollbarDrag).
 */
final class Scrollbar {
	static boolean pressedBar;
}
