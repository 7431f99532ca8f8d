final class ChatScroll {
	// Chat box scroll in pixels up from the newest line; 0 shows the newest lines.
	static int offset;
}
