final class ChatSettings {
	// While set, ChatDialogs.refresh runs each chat-panel draw with tab 2 selected.
	static boolean autoRefresh;
}
