final class ChatScroll {
	// Chat box scroll in pixels up from the newest line; 0 shows the newest lines.
	static int offset;
	// Stands for the chat lines in SceneHelper.handleScrollbarDrag, which moves a widget's scroll.
	private static final Widget lines = new Widget();

	/**
	 * The chat box's scrollbar (x 463 of the box at canvas (17, 357), 77 high, over
	 * ChatLayout.contentHeight) under the pointer at canvas (mouseX, mouseY) in the box, while the
	 * box shows the chat lines: its arrows and thumb move the lines as an interface's scrollbar
	 * moves its layer (layer 3, the chat box, redraws it), and offset stays between the newest line
	 * (0) and the oldest.
	 */
	static final void drag(int mouseX, int mouseY) {
		int range = ChatLayout.contentHeight - 77;
		if (range <= 0 || mouseX < 17 || mouseX >= 496 || mouseY < 357 || mouseY >= 453)
			return;
		if (InputState.active || InputState.inputDialogType != 0 || PopupTitle.text != null || RemoteArchive.chatInterfaceId != -1 || QueueSlot.dialogInterfaceId != -1)
			return;
		lines.scrollPosition = range - offset;
		SceneHelper.handleScrollbarDrag(77, mouseY, mouseX, ChatLayout.contentHeight, (byte) 69, lines, 17 + 463, 3, 357);
		offset = range - lines.scrollPosition;
	}
}
