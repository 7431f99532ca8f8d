final class ClientScene {
	static int callCount;
	static EncodedString itemColor = StringDecoder.buildEncodedText(-11538, "@or3@");

	/**
	 * Clears the static text keys and the region buffer; lastState is left unchanged only when i
	 * is 8.
	 */
	public static void reset(int i) {
		try {
			spacerKey = null;
			itemColor = null;
			mapSceneKey = null;
			regionBuffer = null;
			if (i == 8)
				return;
			lastState = 83;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, ("l.D(" + i + ')'));
		}
	}

	static EncodedString mapSceneKey = StringDecoder.buildEncodedText(-11538, "mapscene");
	static int tempCount;

	/**
	 * Returns false only when slot is 8247 and no rule matches: layer 0 compares widgetIndex with
	 * ItemDefinition.mainHoveredWidget, 1 with CollisionMap.sidebarHoverId, and 2 or 3 with
	 * ClientState.chatHoverWidgetId.
	 */
	static final boolean isHovered(int slot, int layer, int widgetIndex) {
		try {
			callCount++;
			if (~layer == -1 && ~ItemDefinition.mainHoveredWidget == ~widgetIndex)
				return true;
			if (~layer == -2 && ~CollisionMap.sidebarHoverId == ~widgetIndex)
				return true;
			if ((~layer != -3 && ~layer != -4) || ClientState.chatHoverWidgetId != widgetIndex) {
				if (slot != 8247)
					return true;
				return false;
			}
			return true;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, ("l.A(" + slot + ',' + layer + ',' + widgetIndex + ')'));
		}
	}

	// Returns 2000 * log10(value / 256), rounded.
	static final int logScale(int i, int value) {
		try {
			tempCount++;
			if (i <= 92)
				logScale(4, 3);
			// 0.00390625 is 1/256 and 868.59 is 2000/ln 10, so value 2560 gives 2000 and 256 gives
			// 0; value 0 gives Integer.MIN_VALUE from the infinite log.
			return (int) (0.5 + Math.log(value * 0.00390625) * 868.5889638065036);
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, ("l.C(" + i + ',' + value + ')'));
		}
	}

	static final void readPlayerMovement(byte b) {
		boolean flag = client.flowFlag;
		try {
			updateCount++;
			int count = CacheBuffer.input.readBits(8, (byte) -65);
			// Entries from count up to the old UnknownList.playerCount are dropped and queued in
			// ArchiveCache.removedMobIndexes; a count above the tracked total is rejected.
			for (int i = count; ~UnknownList.playerCount < ~i; i++)
				ArchiveCache.removedMobIndexes[Chatbox.removedMobCount++] = NetworkState.slots[i];
			if (~count < ~UnknownList.playerCount)
				throw new RuntimeException("gppov1");
			// The list is rebuilt in place; the write index UnknownList.playerCount never passes the read
			// index i, so unread entries are not overwritten.
			UnknownList.playerCount = 0;
			if (b != -5)
				reset(45);
			for (int i = 0; ~i > ~count; i++) {
				int playerIndex = NetworkState.slots[i];
				Mob player = Mob.players[playerIndex];
				do {
					// Bit 0 keeps the player as is. Otherwise a 2-bit op follows: 0 keeps it and
					// queues an update, 1 reads one 3-bit waypoint and 2 reads two, each then a
					// 1-bit update flag, and 3 removes it.
					if (CacheBuffer.input.readBits(1, (byte) -65) == 0) {
						NetworkState.slots[UnknownList.playerCount++] = playerIndex;
						player.lastUpdateCycle = BaseNode.gameCycle;
						if (!flag)
							break;
					}
					int movementType = CacheBuffer.input.readBits(2, (byte) -65);
					if (~movementType == -1) {
						NetworkState.slots[UnknownList.playerCount++] = playerIndex;
						player.lastUpdateCycle = BaseNode.gameCycle;
						ModelTables.updateQueue[Mob.updateBlockCount++] = playerIndex;
						if (!flag)
							break;
					}
					if (~movementType == -2) {
						NetworkState.slots[UnknownList.playerCount++] = playerIndex;
						player.lastUpdateCycle = BaseNode.gameCycle;
						player.addWaypoint(CacheBuffer.input.readBits(3, (byte) -65), (byte) -96, false);
						if (CacheBuffer.input.readBits(1, (byte) -65) == 1) {
							ModelTables.updateQueue[Mob.updateBlockCount++] = playerIndex;
							if (!flag)
								break;
						}
					}
					if (movementType == 2) {
						NetworkState.slots[UnknownList.playerCount++] = playerIndex;
						player.lastUpdateCycle = BaseNode.gameCycle;
						player.addWaypoint(CacheBuffer.input.readBits(3, (byte) -65), (byte) -96, true);
						player.addWaypoint(CacheBuffer.input.readBits(3, (byte) -65), (byte) -96, true);
						if (CacheBuffer.input.readBits(1, (byte) -65) == 1) {
							ModelTables.updateQueue[Mob.updateBlockCount++] = playerIndex;
							if (!flag)
								break;
						}
					}
					if (~movementType == -4)
						ArchiveCache.removedMobIndexes[Chatbox.removedMobCount++] = playerIndex;
				} while (false);
			}
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, ("l.B(" + b + ')'));
		}
	}

	static int lastState = -1;
	static EncodedString spacerKey = StringDecoder.buildEncodedText(-11538, " x");
	static int regionCount;
	static Config regionBuffer;
	static int slotIndex;
	static int sceneIndex = 0;
	static int updateCount;
	static EncodedString tertiaryRequestTag = StringDecoder.buildEncodedText(-11538, ":chalreq:");
}
