/**
 * Drawing of interfaces in the chat area, and the texts of the chat-area dialogs.
 */
final class ChatDialogs {
	// Drawn before the sender of a received private message.
	static EncodedString fromLabel = StringDecoder.buildEncodedText(-11538, "From");
	// Title of the amount prompt (inputDialogType 2).
	static EncodedString inputTitle = StringDecoder.buildEncodedText(-11538, "Enter amount:");

	/**
	 * Draws interface id into the 479 by 96 chat area (mode 2 for the chat interface, 3 for the
	 * private-chat menu); false when it cannot be loaded, which requests its close.
	 */
	static final boolean drawChatInterface(int x, int id, int height, byte check, int y, int mode, int width) {
		if (!Renderer.loadInterface(id, check))
			return false;
		Renderer.drawInterface(0, id, y + height, check, x, y, x + width);
		return true;
	}

	// The refresh of the chat tab done each frame while ChatSettings.autoRefresh is set and tab 2
	// is selected; nothing sets autoRefresh, so there is none.
	static final void refresh(int check) {
	}
}
