final class ChatLayout {
	// Height of all chat lines, at least 78 (one more than the 77 px view); the scrollbar's extent.
	static int contentHeight;
}
