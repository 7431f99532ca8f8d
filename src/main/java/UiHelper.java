/**
 * The secondary archive StringDecoder.setArchives stores, the offline text of the friend list,
 * and the chat-box scrollbar.
 */
final class UiHelper {
	static Archive archive;
	static EncodedString offlineText = StringDecoder.buildEncodedText(-11538, "Offline");

	/**
	 * Draws the 16-pixel scrollbar at (x, y), viewHeight high: both arrows, the track and a thumb
	 * sized and placed from scrollPosition and contentHeight as SceneHelper.handleScrollbarDrag
	 * reads them (thumb (viewHeight - 32) * viewHeight / contentHeight, at least 8).
	 */
	static final void drawScrollbar(int check, int scrollPosition, int contentHeight, int x, int viewHeight, int y) {
		int thumb = Math.max(8, (viewHeight - 32) * viewHeight / Math.max(1, contentHeight));
		int range = Math.max(1, contentHeight - viewHeight);
		int thumbY = y + 16 + (viewHeight - 32 - thumb) * Math.max(0, Math.min(range, scrollPosition)) / range;
		Raster.fillRect(x, y + 16, 16, viewHeight - 32, 0x23201b);
		Raster.fillRect(x, y, 16, 16, 0x4d4233);
		Raster.fillRect(x, y + viewHeight - 16, 16, 16, 0x4d4233);
		Raster.fillRect(x, thumbY, 16, thumb, 0x4d4233);
		Raster.drawRect(x, thumbY, 16, thumb, 0x766654);
	}
}
