/**
 * A config (setting) definition, kept in Config.cache by id. The statics hold the tab interfaces
 * and texts that ClientState.applyConfig copies.
 */
final class Config extends ScriptNode {
	// What a change of this setting does (MusicDevice.applySetting); 0 for none.
	int type;

	// Config definitions by id (GameState.getSetting).
	static CacheBuffer cache = new CacheBuffer(64);
	// Interface shown in each of the 14 side tabs; -1 for none.
	static int[] tabInterfaces = new int[14];
	// Set to 99 when the map buffers are allocated (StateReset).
	static int maxCoord;
	// Texts that ClientState.applyConfig copies between classes.
	static EncodedString defaultText;
	static EncodedString titleText;
	static EncodedString captionText;
	static EncodedString promptText;
	static EncodedString hintText;

	/**
	 * Reads a setting definition: opcode 5 the type (unsigned short); 0 ends it.
	 */
	final void decode(Buffer buf) {
		for (;;) {
			int opcode = buf.readUnsignedByte(false);
			if (opcode == 0)
				return;
			if (opcode == 5)
				type = buf.readUnsignedShort(65280);
			else
				throw new RuntimeException("setting opcode " + opcode);
		}
	}

	static {
		for (int tab = 0; tab < tabInterfaces.length; tab++) {
			tabInterfaces[tab] = -1;
		}
	}
}
