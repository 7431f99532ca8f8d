/**
 * What a typed character does in the game (GameInput.type hands each one on). With a prompt open
 * (InputState.active: SceneHelper.handleContentButton opens the friend and ignore prompts, a
 * "Message" menu entry the private-message one) it edits the prompt's text HuffmanCodec.promptInput,
 * and Enter does the prompt's job by Heights.inputMode: 1 adds a friend (UnderlayDefinition.addFriend,
 * packet 114), 2 deletes one, 3 sends the private message to recipient, 4 adds a name to the
 * ignore list and 5 deletes one; Escape closes it. With the amount or name dialog open
 * (InputState.inputDialogType 2 or 1, from ops 124 and 132) it edits WidgetText.inputText (digits
 * only for the amount), and Enter sends the answer. Otherwise it edits the chat input line
 * ChatTexts.chatInput, and Enter sends the line as public chat and clears it.
 *
 * The packets: the private message is packet 100 (a length
 * byte, the name key as 8 bytes, then the text as it was typed, at most 80 characters, the
 * longest chat text MusicDevice.readCompressedText reads), the ignore-list changes are packets 101
 * (add) and 103 (delete) and the friend deletion packet 102, each the name key as 8 bytes.
 * Public chat is packet 106 (a length byte, then the text as MusicDevice.readCompressedText reads
 * other players' chat: its length as a smart and its HuffmanCodec code), the amount dialog's
 * answer 107 (the number as 4 bytes), the name dialog's 108 (the name key as 8 bytes) and an
 * item dragged to another slot 109 (GameInput.endDrag: the grid's packed id as 4 bytes, then the
 * slot it came from and the slot it went to as 2 bytes each).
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
	static final int PUBLIC_CHAT = 106;
	static final int AMOUNT_ANSWER = 107;
	static final int NAME_ANSWER = 108;
	static final int ITEM_MOVE = 109;

	// The name key the private-message prompt sends to.
	static long recipient;
	static EncodedString messagePrompt = StringDecoder.buildEncodedText(-11538, "Enter message to send to ");

	static final void type(int ch) {
		boolean prompt = InputState.active;
		boolean dialog = !prompt && InputState.inputDialogType != 0;
		EncodedString text = prompt ? HuffmanCodec.promptInput : dialog ? WidgetText.inputText : ChatTexts.chatInput;
		int limit = prompt && Heights.inputMode != 3 || dialog ? 12 : 80;
		EncodedString edited = edit(text, ch, limit);
		// The amount dialog (2) takes digits only.
		if (edited != null && (!dialog || InputState.inputDialogType != 2 || ch == 8 || ch >= '0' && ch <= '9')) {
			if (prompt)
				HuffmanCodec.promptInput = edited;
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
			// The amount (2) and name (1) dialogs.
			if (ch != 27 && text.length > 0)
				answer(text);
			InputDialog.inputEntered = ch != 27;
			InputState.inputDialogType = 0;
			Overlays.chatDirty = true;
		} else if (!prompt && !dialog && (ch == 10 || ch == 13) && text.length > 0) {
			sendChat(text);
			ChatTexts.chatInput = HuffmanCodec.emptyString;
			Overlays.chatDirty = true;
		}
	}

	/** Public chat: the text's length (below 128, so a one-byte smart) and its code, in a sized packet. */
	private static void sendChat(EncodedString text) {
		PacketStream out = Connection.out;
		out.putOpcode(11453, PUBLIC_CHAT);
		int size = out.position++;
		out.writeByte(text.length, (byte) 0);
		out.position += IdentityKit.decoder.encode(text.bytes, 0, text.length, out.data, out.position);
		out.data[size] = (byte) (out.position - size - 1);
	}

	/** The open dialog's answer: the amount (2) as a number, at most the largest int; the name (1) as its key. */
	private static void answer(EncodedString text) {
		if (InputState.inputDialogType == 2) {
			long amount = 0L;
			for (int index = 0; index < text.length; index++)
				amount = Math.min(Integer.MAX_VALUE, amount * 10 + text.bytes[index] - '0');
			Connection.out.putOpcode(11453, AMOUNT_ANSWER);
			Connection.out.writeInt(0, (int) amount);
		} else {
			Connection.out.putOpcode(11453, NAME_ANSWER);
			Connection.out.writeLong(text.toLong((byte) 0), false);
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
		HuffmanCodec.promptTitle = SceneGraphic.joinTexts(88, new EncodedString[] { messagePrompt, NameCodec.decode(0, recipient).toText(-4305) });
		HuffmanCodec.promptInput = HuffmanCodec.emptyString;
		PromptState.cursor = 0;
		InputState.active = true;
		Overlays.chatDirty = true;
	}

	private static void enter(EncodedString text) {
		long key = text.toLong((byte) 0);
		switch (Heights.inputMode) {
		case 1:
			UnderlayDefinition.addFriend(key, (byte) -3);
			break;
		case 2:
			GroundItem.friendCount = remove(key, SceneState.friendIds, GroundItem.friendCount, DELETE_FRIEND);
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
			NameHashTable.ignoreCount = remove(key, Npc.ignoreNames, NameHashTable.ignoreCount, DELETE_IGNORE);
			break;
		}
	}

	/**
	 * Adds key to the ignore list as UnderlayDefinition.addFriend adds a friend: nothing for a zero key, a
	 * key already there or the local player's own name, and nothing past the list's 100 names.
	 */
	static final void addIgnore(long key) {
		if (key == 0L || NameHashTable.ignoreCount >= Npc.ignoreNames.length)
			return;
		for (int index = 0; index < NameHashTable.ignoreCount; index++) {
			if (Npc.ignoreNames[index] == key)
				return;
		}
		if (Dispatcher.localPlayer != null && NameCodec.decode(0, key).toText(-4305).matches(Dispatcher.localPlayer.name, 122))
			return;
		Npc.ignoreNames[NameHashTable.ignoreCount++] = key;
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
				System.arraycopy(AnimatedObject.friendWorlds, index + 1, AnimatedObject.friendWorlds, index, count - index);
			}
			GroupCache.dirty = true;
			Connection.out.putOpcode(11453, opcode);
			Connection.out.writeLong(key, false);
			return count;
		}
		return count;
	}
}
