/**
 * The secondary archive StringDecoder.setArchives stores, the offline text of the friend list,
 * and the chat-box scrollbar.
 */
final class UiHelper {
	static Archive archive;
	static EncodedString offlineText = StringDecoder.buildEncodedText(-11538, "Offline");

	// Later: draw the 16-pixel scrollbar at (x, y), viewHeight high: both arrows, the track and a
	// thumb sized and placed from scrollPosition and contentHeight as SceneHelper.handleScrollbarDrag
	// reads them.
	static final void drawScrollbar(int check, int scrollPosition, int contentHeight, int x, int viewHeight, int y) {
	}
}
