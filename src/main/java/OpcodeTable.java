final class OpcodeTable {
	/**
	 * Adds a chat box line of the given type (0 game, 1/2 public, 3/7 private in, 4 trade, 5
	 * private info, 6 private out, 8 challenge) from name. The 100 lines shift up and the oldest
	 * is dropped.
	 */
	static final void addChatMessage(int check, int type, EncodedString text, EncodedString name) {
		for (int i = 99; i > 0; i--) {
			HuffmanCodec.chatTypes[i] = HuffmanCodec.chatTypes[i - 1];
			SceneHelper.chatNames[i] = SceneHelper.chatNames[i - 1];
			Mob.chatMessages[i] = Mob.chatMessages[i - 1];
		}
		HuffmanCodec.chatTypes[0] = type;
		SceneHelper.chatNames[0] = name;
		Mob.chatMessages[0] = text;
		Overlays.chatDirty = true;
	}
}
