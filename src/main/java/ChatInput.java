/**
 * What a typed character does in the game (GameInput.type hands each one on). With a prompt open
 * (InputState.active: SceneHelper.handleServerCode opens the friend and ignore prompts, a
 * "Message" menu entry the private-message one) it edits the prompt's text HuffmanCodec.defaultText,
 * and Enter does the prompt's job by Heights.inputMode: 1 adds a friend (PaletteTools.enqueue,
 * packet 114), 2 deletes one, 3 sends the private message to recipient, 4 adds a name to the
 * ignore list and 5 deletes one; Escape closes it. With the amount or name dialog open
 * (InputState.inputDialogType 2 or 1, from ops 124 and 132) it edits WidgetText.inputText (digits
 * only for the amount). Otherwise it edits the chat input line ChatTexts.chatInput; the first
 * commit has no writer for public chat, so Enter sends nothing from it.
 *
 * Ours, as the first commit writes none of them: the private message is packet 100 (a length
 * byte, the name key as 8 bytes, then the text as it was typed, at most 80 characters, the
 * longest chat text AbstractHandler.readBytes reads), the ignore-list changes are packets 101
 * (add) and 103 (delete) and the friend deletion packet 102, each the name key as 8 bytes.
 */
final class ChatInput {
	static final int PRIVATE_MESSAGE = 100;
	static final int ADD_IGNORE = 101;
	static final int DELETE_FRIEND = 102;
	static final int DELETE_IGNORE = 103;
	// Ours too (Menu.choose): a player's option (its number 1-5 as packet 223 numbers it, then the
	// player's index as a short) and a location's action (its number 1-5, then the location's id,
	// x and y on the map as shorts).
	static final int PLAYER_OPTION = 104;
	static final int LOCATION_ACTION = 105;

	// The name key the private-message prompt sends to.
	static long recipient;
	static EncodedString messagePrompt = StringDecoder.buildEncodedText(-11538, "Enter message to send to ");

	static final void type(int ch) {
		boolean prompt = InputState.active;
		boolean dialog = !prompt && InputState.inputDialogType != 0;
		EncodedString text = prompt ? HuffmanCodec.defaultText : dialog ? WidgetText.inputText : ChatTexts.chatInput;
		int limit = prompt && Heights.inputMode != 3 || dialog ? 12 : 80;
		EncodedString edited = edit(text, ch, limit);
		// The amount dialog (2) takes digits only.
		if (edited != null && (!dialog || InputState.inputDialogType != 2 || ch == 8 || ch >= '0' && ch <= '9')) {
			if (prompt)
				HuffmanCodec.defaultText = edited;
			else if (dialog)
				WidgetText.inputText = edited;
			else
				ChatTexts.chatInput = edited;
			Overlays.chatDirty = true;
		} else if (prompt && (ch == 10 || ch == 13 || ch == 27)) {
			InputState.active = false;
			Overlays.chatDirty = true;
			if (ch != 27 && text.length > 0)
				enter(text);
		} else if (dialog && (ch == 10 || ch == 13 || ch == 27)) {
			// The amount (2) and name (1) dialogs: the first commit shows no answer to send, only
			// the flag InputDialog.inputEntered that opening them clears.
			InputDialog.inputEntered = ch != 27;
			InputState.inputDialogType = 0;
			Overlays.chatDirty = true;
		}
	}

	/**
	 * A typed character applied to a text field (the title's login form, the abuse report's name,
	 * the prompts and the chat line): backspace takes off the last character and a printable one
	 * is added while the text is shorter than limit. Null when ch changes nothing.
	 */
	static final EncodedString edit(EncodedString text, int ch, int limit) {
		if (ch == 8 && text.length > 0)
			return text.substring(0, 0, text.length - 1);
		if (ch >= 32 && ch < 127 && text.length < limit)
			return text.copy(false).appendChar(0, ch);
		return null;
	}

	/** Opens the private-message prompt for name. */
	static final void openMessage(EncodedString name) {
		recipient = name.toLong((byte) 0);
		Heights.inputMode = 3;
		HuffmanCodec.pendingText = MovementTracker.joinArrays(88, new EncodedString[] { messagePrompt, NameCodec.decode(0, recipient).toText(-4305) });
		HuffmanCodec.defaultText = HuffmanCodec.emptyString;
		PromptState.cursor = 0;
		InputState.active = true;
		Overlays.chatDirty = true;
	}

	private static void enter(EncodedString text) {
		long key = text.toLong((byte) 0);
		switch (Heights.inputMode) {
		case 1:
			PaletteTools.enqueue(key, (byte) -3);
			break;
		case 2:
			LocStack.count = remove(key, SceneState.friendIds, LocStack.count, DELETE_FRIEND);
			break;
		case 3:
			if (recipient != 0L) {
				Connection.out.putOpcode(11453, PRIVATE_MESSAGE);
				Connection.out.writeByte(8 + text.length, (byte) -128);
				Connection.out.writeLong(recipient, false);
				System.arraycopy(text.bytes, 0, Connection.out.data, Connection.out.position, text.length);
				Connection.out.position += text.length;
			}
			break;
		case 4:
			addIgnore(key);
			break;
		case 5:
			Collision.ignoreCount = remove(key, Region.ignoreNames, Collision.ignoreCount, DELETE_IGNORE);
			break;
		}
	}

	/**
	 * Adds key to the ignore list as PaletteTools.enqueue adds a friend: nothing for a zero key, a
	 * key already there or the local player's own name, and nothing past the list's 100 names.
	 */
	static final void addIgnore(long key) {
		if (key == 0L || Collision.ignoreCount >= Region.ignoreNames.length)
			return;
		for (int index = 0; index < Collision.ignoreCount; index++) {
			if (Region.ignoreNames[index] == key)
				return;
		}
		if (Dispatcher.localPlayer != null && NameCodec.decode(0, key).toText(-4305).matches(Dispatcher.localPlayer.name, 122))
			return;
		Region.ignoreNames[Collision.ignoreCount++] = key;
		GroupCache.dirty = true;
		Connection.out.putOpcode(11453, ADD_IGNORE);
		Connection.out.writeLong(key, false);
	}

	/** Takes key out of the first count keys (and a friend's name and world with it); the new count. */
	private static int remove(long key, long[] keys, int count, int opcode) {
		for (int index = 0; index < count; index++) {
			if (keys[index] != key)
				continue;
			count--;
			System.arraycopy(keys, index + 1, keys, index, count - index);
			if (keys == SceneState.friendIds) {
				System.arraycopy(Pathing.friendNameTexts, index + 1, Pathing.friendNameTexts, index, count - index);
				System.arraycopy(ModelCache.friendWorlds, index + 1, ModelCache.friendWorlds, index, count - index);
			}
			GroupCache.dirty = true;
			Connection.out.putOpcode(11453, opcode);
			Connection.out.writeLong(key, false);
			return count;
		}
		return count;
	}
}
