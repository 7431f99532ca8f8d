final class ChatMenu {
	// Interface shown in the chat area in place of the messages; -1 for none.
	static int activeMenu = -1;
}
