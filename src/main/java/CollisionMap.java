/*
 * Keeps a grid of collision bit flags for a block of tiles and answers whether a mover on one tile
 * can reach a wall, a decoration or a rectangular area next to it. Alongside it sits a static
 * reader that takes one framed server packet at a time from DiskRequest.stream and applies it to
 * client-wide state. Wall and object placement OR edge and occupancy bits into flags through
 * addFlags, and removal clears the same bits through removeFlags; the reach tests then read the
 * mover's own tile. Placement and reach methods take world coordinates and subtract xOffset and
 * yOffset before indexing, while the private addFlags and removeFlags take grid indices.
 * handlePacket keeps a partly read header in NetworkState.opcode and Widget.packetSize between
 * calls, so a caller can loop on it until it returns false.
 */
import java.io.IOException;

/**
 * Each instance owns one width-by-height grid. The static fields are shared by every instance and
 * by the packet reader, and none of them is tied to a particular grid.
 */
final class CollisionMap {
	/**
	 * Each counter of this kind is raised by one on entry to a single method, for example setCount
	 * in addFlags, packetCount in handlePacket and reachCount in reachesWall. None of the methods
	 * in this class reads them back, so they only record how often each method was called.
	 */
	static int bCallCount = 0;
	static int privateOpCount = 0;
	static int sampleCount = 0;
	/**
	 * Subtracted from world x before flags is indexed. It is private and only the constructor
	 * assigns it, setting it to 0, so within this class world x and grid x are the same number.
	 */
	private int xOffset;
	static int eCount = 0;
	static int blockedCheckCount = 0;
	static int fillCount = 0;
	static int flagCount = 0;
	/**
	 * Grid size in y. initFlags treats height - 1 as the last border column, and object placement
	 * clips column to values below it.
	 */
	private int height;
	static int reachCount = 0;
	static int markCount = 0;
	static int lineCount = 0;
	static int mCount = 0;
	/**
	 * Indexed flags[x][y]. The placement code gives these bits: 0x80 is a tile's low-x edge, 0x8
	 * its high-x edge, 0x2 its high-y edge and 0x20 its low-y edge. 0x1, 0x4, 0x10 and 0x40 are
	 * corner bits, 0x100 marks an occupying object and 0x200000 comes from markBlocked. Each
	 * projectile bit is the matching movement bit shifted left by 9, so 0x80 << 9 = 65536 and
	 * 0x100 << 9 = 131072. initFlags seeds 0xFFFFFF on the border and 0x1000000 inside, and the
	 * reach masks also test 0x1000000.
	 */
	int[][] flags;
	/**
	 * Subtracted from world y before flags is indexed. Like xOffset, only the constructor sets it,
	 * and it sets 0.
	 */
	private int yOffset;
	static int resetCount = 0;
	/**
	 * Grid size in x. It bounds the first index of flags and the row clipping in addObject and
	 * removeObject.
	 */
	private int width;
	static int testCount = 0;
	static int wallCount = 0;
	static int tCount = 0;
	static int diagCount = 0;
	static int vCount = 0;
	static int packetCount = 0;
	static int setCount = 0;
	static int lineOfSightCount = 0;

	/**
	 * ORs mask into a single cell through UnderlayDefinition.bitOr. The coordinates are grid
	 * indices: callers have already subtracted the offsets and, for objects, clipped to the grid.
	 * Wall callers also write the neighbour across the edge without clipping, so a wall on the
	 * outermost row or column indexes -1 or width. The resulting exception is rethrown wrapped.
	 */
	private final void addFlags(boolean enabled, int tileX, int tileY, int mask) {
		try {
			setCount++;
			if (!enabled)
				flags = null;
			flags[tileX][tileY] = UnderlayDefinition.bitOr(flags[tileX][tileY], mask);
		} catch (RuntimeException ex) {
			// Every method here rethrows runtime failures through ErrorWrapper.wrap with a tag
			// that lists its argument values, so a report shows the exact call that failed.
			throw ErrorWrapper.wrap(ex,
					"ad.L(" + enabled + ',' + tileX + ',' + tileY + ',' + mask + ')');
		}
	}

	/**
	 * Releases references held in other classes' statics. When check is not 12433 it returns after
	 * the first two assignments and leaves DisplayState.view untouched.
	 */
	static final void clearRefs(int check) {
		try {
			ErrorWrapper.lastError = null;
			resetCount++;
			Chatbox.pendingText = null;
			if (check != 12433)
				return;
			DisplayState.view = null;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ad.P(" + check + ')');
		}
	}

	/**
	 * Undoes markBlocked on one tile. The keep-mask 14680063 is 0xDFFFFF, which is 0xFFFFFF
	 * without the 0x200000 bit that markBlocked sets. Only check 28227 reaches the write. tileY
	 * has its offset removed before that test and tileX only after it.
	 */
	final void unmarkBlocked(int tileY, int check, int tileX) {
		try {
			tileY -= yOffset;
			if (check != 28227)
				return;
			tileX -= xOffset;
			flags[tileX][tileY] = HuffmanCodec.and(flags[tileX][tileY], 14680063);
			flagCount++;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex,
					"ad.E(" + tileY + ',' + check + ',' + tileX + ')');
		}
	}

	/**
	 * Acts only when check is 0x1000000, which the constructor passes as 16777216. A cell on row
	 * 0, column 0, row width-1 or column height-1 gets 0xFFFFFF, so every bit below 0x1000000 is
	 * set there, and every inner cell gets 0x1000000. With width 4 and height 3, only cells (1,1)
	 * and (2,1) are inner.
	 */
	final void initFlags(int check) {
		boolean debug = client.flowFlag;
		try {
			fillCount++;
			if (check == 0x1000000) {
				for (int row = 0; row < width; row++) {
					for (int column = 0; column < height; column++) {
						if (row == 0 || (column == 0) || ((width - 1) == row)
								|| ((-1 + height) == column))
							flags[row][column] = 0xFFFFFF;
						else {
							flags[row][column] = 0x1000000;
							// With client.flowFlag set, inner cells are overwritten with 0xFFFFFF
							// as well, so the whole grid ends up with the border value.
							if (debug)
								flags[row][column] = 0xFFFFFF;
						}
					}
				}
			}
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex,
					"ad.C(" + check + ')');
		}
	}

	/**
	 * Reads one packet from the server stream and applies it; returns false
	 * while no complete packet is waiting.
	 */
	static final boolean handlePacket(boolean flag) {
		boolean debug = client.flowFlag;
		try {
			packetCount++;
			// With no open stream there is nothing to read, so it returns false and a reading loop
			// ends.
			if (DiskRequest.stream == null)
				return false;
			try {
				// available counts unread bytes in the stream. It drops as header bytes are taken,
				// so the final size test compares it against payload bytes only.
				int available = DiskRequest.stream.available(-122);
				if (available == 0)
					return false;
				// An opcode of -1 means no header is pending. The opcode byte is read, and its
				// length looked up in ModelTables.packetSizes, once per packet. A later call that
				// finds opcode already set goes straight to the size step.
				if (NetworkState.opcode == -1) {
					DiskRequest.stream.read(0, 1, -127, CacheBuffer.input.data);
					CacheBuffer.input.position = 0;
					available--;
					NetworkState.opcode = CacheBuffer.input
							.readUnsignedByte(false);
					Widget.packetSize = ModelTables.packetSizes[NetworkState.opcode];
				}
				// A size of -1 means a one-byte length follows the opcode. If that byte has not
				// arrived, the method returns false and keeps opcode, so the next call tries again
				// from here.
				if (Widget.packetSize == -1) {
					if (available >= 1) {
						DiskRequest.stream.read(0, 1, -127,
								CacheBuffer.input.data);
						Widget.packetSize = (CacheBuffer.input.data[0] & 0xff);
						available--;
					} else
						return false;
					if (debug)
						return false;
				}
				// A size of -2 means a two-byte length follows. Both bytes must be present
				// (available > 1) before either is read; otherwise the header state is left for
				// the next call. For example, available 1 returns false, while available 5 reads
				// the length and leaves 3.
				if (Widget.packetSize == -2) {
					if ((available > 1))
						available -= 2;
					else
						return false;
					DiskRequest.stream.read(0, 2, -127, CacheBuffer.input.data);
					CacheBuffer.input.position = 0;
					Widget.packetSize = CacheBuffer.input
							.readUnsignedShort(65280);
				}
				// The whole payload must be buffered before any of it is consumed. Otherwise the
				// method returns false with opcode and packetSize kept, and the payload is read in
				// one piece on a later call.
				if (Widget.packetSize > available)
					return false;
				// The payload overwrites the buffer from index 0 and position is reset, so every
				// handler below reads from the first payload byte.
				CacheBuffer.input.position = 0;
				DiskRequest.stream.read(0, Widget.packetSize, -128,
						CacheBuffer.input.data);
				// Shifts the opcode history one step: previousOpcode takes the oldest id,
				// previousPacketId takes the last one and lastPacketId takes the current opcode.
				// The T1 and T2 error reports print all three.
				PacketLog.previousOpcode = CacheBuffer.previousPacketId;
				SceneGraphic.previousPacket = 0;
				CacheBuffer.previousPacketId = EncodedString.lastPacketId;
				EncodedString.lastPacketId = NetworkState.opcode;
				// Each handler below reads exactly its own payload, sets opcode back to -1 so the
				// next call reads a fresh header, and returns true. Opcode 71 reads a name key and
				// compressed text, decodes both and posts them as a chat line.
				if (NetworkState.opcode == 71) {
					long name = CacheBuffer.input.readLong(1362367312);
					OpcodeTable.addChatMessage(70, 6,
							MusicDevice.readCompressedText(CacheBuffer.input, -1, 80).toSentence(-16315),
							NameCodec.decode(-42, name).toText(-4305));
					NetworkState.opcode = -1;
					return true;
				}
				// Opcode 156 carries a friend's name key and world. A matching entry whose world
				// changed is updated and announced: ~world < -1 means world > 0 and gets the
				// online text, and ~world == -1 means world == 0 and gets the offline text.
				// Setting displayName to null records that an entry was found, so the add step
				// below skips it.
				if (NetworkState.opcode == 156) {
					long name = CacheBuffer.input.readLong(1362367312);
					int world = CacheBuffer.input.readUnsignedShort(65280);
					EncodedString displayName = NameCodec.decode(-64, name).toText(-4305);
					for (int index = 0; index < GroundItem.friendCount; index++) {
						if (name != SceneState.friendIds[index])
							continue;
						if (world != AnimatedObject.friendWorlds[index]) {
							AnimatedObject.friendWorlds[index] = world;
							GroupCache.dirty = true;
							if ((~world < -1))
								OpcodeTable.addChatMessage(127, 5, SceneGraphic
										.joinTexts(
												124,
												(new EncodedString[] {
														displayName,
														NameHashTable.onlineSuffix })),
										HuffmanCodec.emptyString);
							if ((~world == -1))
								OpcodeTable.addChatMessage(101, 5, SceneGraphic
										.joinTexts(
												85,
												(new EncodedString[] {
														displayName,
														Player.offlineSuffix })),
										HuffmanCodec.emptyString);
						}
						displayName = null;
						break;
					}
					// The friends list is marked ready (state 2) on every status packet, whether
					// or not the name was already known.
					FriendListStatus.state = 2;
					// An unknown name is appended only while friendCount is below 200
					// (~friendCount > -201). At 200 the update is dropped without any message.
					if ((displayName != null) && ((~GroundItem.friendCount) > -201)) {
						SceneState.friendIds[GroundItem.friendCount] = name;
						Pathing.friendNameTexts[GroundItem.friendCount] = displayName;
						AnimatedObject.friendWorlds[GroundItem.friendCount] = world;
						GroundItem.friendCount++;
						GroupCache.dirty = true;
					}
					// Bubble sort over the three parallel arrays, repeated until a full pass makes
					// no swap. A pair swaps when the next friend is on WorldState.currentWorld and
					// this one is not, or when this one has world 0 and the next does not.
					// Same-world friends therefore rise to the front and world-0 friends sink to
					// the back. All three arrays swap together so that index i keeps describing
					// one friend.
					boolean sorted = false;
					while (!sorted) {
						sorted = true;
						for (int index = 0; ((GroundItem.friendCount - 1) > index); index++) {
							if ((((~AnimatedObject.friendWorlds[index]) != (~WorldState.currentWorld))
									&& (((~WorldState.currentWorld) == (~AnimatedObject.friendWorlds[index + 1]))))
									|| (((~AnimatedObject.friendWorlds[index]) == -1) && ((~AnimatedObject.friendWorlds[index + 1]) != -1))) {
								sorted = false;
								int world2 = AnimatedObject.friendWorlds[index];
								AnimatedObject.friendWorlds[index] = AnimatedObject.friendWorlds[index + 1];
								AnimatedObject.friendWorlds[index + 1] = world2;
								EncodedString text = Pathing.friendNameTexts[index];
								Pathing.friendNameTexts[index] = Pathing.friendNameTexts[index + 1];
								Pathing.friendNameTexts[index + 1] = text;
								long key = SceneState.friendIds[index];
								SceneState.friendIds[index] = SceneState.friendIds[index + 1];
								SceneState.friendIds[index + 1] = key;
								GroupCache.dirty = true;
							}
						}
					}
					NetworkState.opcode = -1;
					return true;
				}
				// ~opcode == -234 is opcode 233. It has no payload and resets
				// FriendListStatus.state to 0; every ~opcode == -n test below likewise means
				// opcode n - 1.
				if ((~NetworkState.opcode == -234)) {
					NetworkState.opcode = -1;
					FriendListStatus.state = 0;
					return true;
				}
				// Opcode 7 turns off the custom camera and clears all five shake slots.
				if ((~NetworkState.opcode == -8)) {
					NodeCache.customCamera = false;
					for (int index = 0; index < 5; index++)
						Landscape.shakeEnabled[index] = false;
					NetworkState.opcode = -1;
					return true;
				}
				// Opcode 23 and opcode 166 further down both call loadMapRegions, with true and
				// false respectively.
				if ((NetworkState.opcode == 23)) {
					ResourceLoader.loadMapRegions(true, 5688);
					NetworkState.opcode = -1;
					return true;
				}
				// Opcode 222 sets a byte-sized config. serverConfigs always takes the value, but
				// settings, applySetting and the redraw run only when it differs, so resending the
				// same value does nothing visible. The chat area is also redrawn while a dialog
				// interface is open (dialogInterfaceId is not -1).
				if ((~NetworkState.opcode == -223)) {
					byte value = CacheBuffer.input
							.readSignedByte(128);
					int index = CacheBuffer.input.readUnsignedShortLe((byte) 119);
					Widgets.serverConfigs[index] = value;
					if (value != StringDecoder.settings[index]) {
						StringDecoder.settings[index] = value;
						MusicDevice.applySetting(-1, index);
						GroupCache.dirty = true;
						if ((~QueueSlot.dialogInterfaceId) != 0)
							Overlays.chatDirty = true;
					}
					NetworkState.opcode = -1;
					return true;
				}
				// Opcode 115: a byte equal to 1 (~b == -2) hides the widget, and any other value
				// shows it.
				if ((~NetworkState.opcode == -116)) {
					boolean hidden = (~CacheBuffer.input
							.readUnsignedByte(false)) == -2;
					WidgetRoot
							.getWidget(CacheBuffer.input.readInt(-123), (byte) -92).isHidden = hidden;
					NetworkState.opcode = -1;
					return true;
				}
				// Opcode 12 refreshes a whole item container: it first empties every slot, then
				// refills entries in order.
				if ((~NetworkState.opcode == -13)) {
					GroupCache.dirty = true;
					int widgetId = CacheBuffer.input
							.readInt(-4750);
					Widget widget = WidgetRoot.getWidget(
							widgetId, (byte) -128);
					if (widget.newFormat) {
						// For an int, a shift count is masked to its low 5 bits, so >> -1887808688
						// is >> 16 and yields the group part of the widget id. New-format
						// containers keep items in child widgets of that group whose parent id
						// matches the container in the low 16 bits and whose slotIndex is 1 or
						// more.
						Widget[] children = SceneState.interfaces[widgetId >> -1887808688];
						for (int index = 0; (index < children.length); index++) {
							Widget child = children[index];
							if (((0xFFFF & child.parentId) == (0xFFFF & widget.id))
									&& ((child.slotIndex) > 0)) {
								child.itemAmount = 0;
								child.itemId = -1;
							}
						}
					} else
						for (int index = 0; index < (widget.itemIds.length); index++) {
							widget.itemIds[index] = 0;
							widget.itemQuantities[index] = 0;
						}
					int count = CacheBuffer.input
							.readUnsignedShort(65280);
					// Each entry has an amount byte, replaced by a following int when the byte is
					// 255 (~amount == -256), then an item id. Child widgets store the id minus
					// one, and the arrays store it as read. Slots beyond itemIds.length are still
					// read but not stored, which keeps the stream aligned for the next entry.
					for (int slot = 0; slot < count; slot++) {
						int amount = CacheBuffer.input
								.readUnsignedByteAdd(255);
						if ((~amount == -256))
							amount = CacheBuffer.input
									.readInt(-4750);
						int itemId = CacheBuffer.input
								.readUnsignedShortLe((byte) 58);
						if (widget.newFormat) {
							Widget[] children = SceneState.interfaces[widgetId >> -424241648];
							for (int index = 0; index < children.length; index++) {
								Widget child = children[index];
								if (((widget.id & 0xFFFF) == (0xFFFF & child.parentId))
										&& ((~child.slotIndex) == (~(slot + 1)))) {
									child.itemAmount = amount;
									child.itemId = itemId - 1;
								}
							}
						} else if ((widget.itemIds.length > slot)) {
							widget.itemIds[slot] = itemId;
							widget.itemQuantities[slot] = amount;
						}
					}
					NetworkState.opcode = -1;
					return true;
				}
				// Opcode 250 sets a model id with modelType 1. Opcode 160 below does the same with
				// type 2.
				if ((~NetworkState.opcode == -251)) {
					int modelId = CacheBuffer.input
							.readUnsignedShortLeAdd((byte) -70);
					int widgetId = CacheBuffer.input
							.readInt(-121);
					Widget widget = WidgetRoot.getWidget(
							widgetId, (byte) -87);
					widget.modelId = modelId;
					widget.modelType = 1;
					NetworkState.opcode = -1;
					return true;
				}
				// Opcode 255 starts shake slot index with the given jitter, amplitude and speed,
				// and restarts its cycle at 0. index is a raw byte and is used without a range
				// test.
				if ((~NetworkState.opcode == -256)) {
					int index = CacheBuffer.input.readUnsignedByte(flag);
					int jitter = CacheBuffer.input.readUnsignedByte(false);
					int amplitude = CacheBuffer.input.readUnsignedByte(false);
					int speed = CacheBuffer.input.readUnsignedByte(false);
					Landscape.shakeEnabled[index] = true;
					ErrorWrapper.shakeJitter[index] = jitter;
					KeyTable.shakeAmplitude[index] = amplitude;
					StringDecoder.shakeSpeed[index] = speed;
					GameTimer.shakeCycle[index] = 0;
					NetworkState.opcode = -1;
					return true;
				}
				if (flag)
					lastTile = -96;
				// Opcodes 235 and 48 each store a single byte into a flag field.
				if ((NetworkState.opcode == 235)) {
					KeyCache.accountFlag = CacheBuffer.input.readUnsignedByte(false);
					NetworkState.opcode = -1;
					return true;
				}
				if ((NetworkState.opcode == 48)) {
					DiskRequest.areaFlag = CacheBuffer.input.readUnsignedByte(false);
					NetworkState.opcode = -1;
					return true;
				}
				// Opcode 82 carries a server text. A suffix tag marks a request kind, and the
				// sender is the text before the first separator. A request is posted only when the
				// sender's key is not in the ignore list and ListHelper.filterMode is 0 (~mode ==
				// -1). Text without a known tag is posted as it stands.
				if ((NetworkState.opcode == 82)) {
					EncodedString message = CacheBuffer.input.readString(-10721);
					if (message.endsWith(103, HeightMap.tradeRequestTag)) {
						EncodedString sender = message.substring(
								0,
								0,
								message.indexOf(
										RemoteArchive.separator,
										32));
						long senderKey = sender.toLong((byte) 98);
						boolean ignored = false;
						for (int index = 0; index < NameHashTable.ignoreCount; index++) {
							if ((~Npc.ignoreNames[index]) == (~senderKey)) {
								ignored = true;
								break;
							}
						}
						if ((!ignored)
								&& ((~ListHelper.filterMode == -1))) {
							OpcodeTable.addChatMessage(94, 4,
									ScreenState.tradeRequestText, sender);
						}
					} else if ((message.endsWith(104, Hashing.duelRequestTag))) {
						EncodedString sender = message.substring(
								0,
								0,
								message.indexOf(
										RemoteArchive.separator,
										32));
						long senderKey = sender.toLong((byte) 120);
						boolean ignored = false;
						for (int index = 0; index < NameHashTable.ignoreCount; index++) {
							if ((~Npc.ignoreNames[index]) == (~senderKey)) {
								ignored = true;
								break;
							}
						}
						if ((!ignored)
								&& ((~ListHelper.filterMode == -1))) {
							OpcodeTable.addChatMessage(120, 8,
									UiText.duelRequestText, sender);
						}
					} else if ((message.endsWith(81, ClientScene.tertiaryRequestTag))) {
						EncodedString sender = message.substring(
								0,
								0,
								message.indexOf(
										RemoteArchive.separator,
										32));
						long senderKey = sender.toLong((byte) 121);
						boolean ignored = false;
						for (int index = 0; index < NameHashTable.ignoreCount; index++) {
							if (senderKey == Npc.ignoreNames[index]) {
								ignored = true;
								break;
							}
						}
						if ((!ignored)
								&& ((~ListHelper.filterMode == -1))) {
							// For the third request kind, the posted text runs from just after the
							// separator to length minus 9. For a 20-character message with the
							// separator at index 4, the range is 5 to 11.
							EncodedString text = (
									message.substring(
											0,
											1 + message.indexOf(
													RemoteArchive.separator,
													32),
											-9 + message.getLength(-3136)));
							OpcodeTable.addChatMessage(122, 8,
									text, sender);
						}
					} else {
						OpcodeTable.addChatMessage(72, 0, message, HuffmanCodec.emptyString);
					}
					NetworkState.opcode = -1;
					return true;
				}
				// Opcode 182 sets a scroll position, clamped to 0..scrollHeight - height; for
				// example, scrollHeight 300, height 200 and a request of 150 give 100. opcode is
				// cleared before the null test, so a missing widget, or one whose widgetKind is
				// not 0, still consumes the packet.
				if ((NetworkState.opcode == 182)) {
					int position = CacheBuffer.input
							.readUnsignedShort(65280);
					int widgetId = CacheBuffer.input
							.readInt(-4750);
					Widget widget = WidgetRoot.getWidget(
							widgetId, (byte) -61);
					NetworkState.opcode = -1;
					if ((widget != null)
							&& (0 == widget.widgetKind)) {
						if (~position > -1)
							position = 0;
						if (-widget.height + (widget.scrollHeight) < position)
							position = -widget.height + widget.scrollHeight;
						widget.scrollPosition = position;
					}
					return true;
				}
				// Opcode 174 empties a container without refilling it; old-format ids are set to
				// -1 here.
				if ((~NetworkState.opcode == -175)) {
					int widgetId = CacheBuffer.input.readInt(-128);
					Widget widget = WidgetRoot.getWidget(
							widgetId, (byte) -115);
					if (widget.newFormat) {
						Widget[] children = (SceneState.interfaces[widgetId >> -1339248816]);
						for (int index = 0; ((~children.length) < (~index)); index++) {
							Widget child = children[index];
							if (((~(child.parentId & 0xFFFF)) == ((~(0xFFFF & widget.id))))
									&& ((child.slotIndex) > 0)) {
								child.itemId = -1;
								child.itemAmount = 0;
							}
						}
					} else
						for (int index = 0; index < (widget.itemIds.length); index++) {
							widget.itemIds[index] = -1;
							widget.itemQuantities[index] = 0;
						}
					NetworkState.opcode = -1;
					return true;
				}
				// Opcode 130 stores one value into MobCache.timerValue.
				if ((~NetworkState.opcode == -131)) {
					MobCache.timerValue = CacheBuffer.input.readUnsignedShortLeAdd((byte) -70);
					NetworkState.opcode = -1;
					return true;
				}
				// Opcode 129: the first byte packs the plane and a teleport bit. >> 2097688801
				// masks to >> 1, so a byte of 5 gives plane 2 with teleport set.
				if ((~NetworkState.opcode == -130)) {
					int packedPlane = CacheBuffer.input.readUnsignedByteNeg((byte) 31);
					int localY = (CacheBuffer.input
							.readUnsignedByteAdd(255));
					int localX = CacheBuffer.input
							.readUnsignedByteNeg((byte) 114);
					Player.plane = packedPlane >> 2097688801;
					boolean teleported = (1 & packedPlane) == 1;
					Dispatcher.localPlayer.teleportTo(localX, -7717, teleported,
							localY);
					NetworkState.opcode = -1;
					return true;
				}
				// Opcode 181 runs the cleanup and returns false, unlike the other handlers, so a
				// reading loop stops after it.
				if ((NetworkState.opcode == 181)) {
					AudioResampler.cleanup(-7225);
					NetworkState.opcode = -1;
					return false;
				}
				// Opcode 24 restarts the animation (frame and cycle both 0) when the id changes or
				// when it is -1 (~animationId == 0). Resending the current id leaves it playing
				// where it is.
				if ((~NetworkState.opcode == -25)) {
					int animationId = CacheBuffer.input
							.readSignedShort((byte) -118);
					int widgetId = CacheBuffer.input
							.readInt(-4750);
					Widget widget = WidgetRoot.getWidget(
							widgetId, (byte) -82);
					if ((~widget.sequenceId != (~animationId))
							|| (~animationId == 0)) {
						widget.animationFrame = 0;
						widget.animationCycle = 0;
						widget.sequenceId = animationId;
					}
					NetworkState.opcode = -1;
					return true;
				}
				// Opcode 56 loads the interface only when the id is 0 or more (~id <= -1). A
				// negative id still replaces the walkable interface, after the old one is passed
				// to dispatch.
				if ((~NetworkState.opcode == -57)) {
					int interfaceId = CacheBuffer.input.readSignedShort((byte) -118);
					if ((~interfaceId) <= -1)
						NameHashTable.loadInterface((byte) -121, interfaceId);
					if (StringDecoder.walkableInterfaceId != interfaceId) {
						ClientState.dispatch(StringDecoder.walkableInterfaceId, -14222);
						StringDecoder.walkableInterfaceId = interfaceId;
					}
					NetworkState.opcode = -1;
					return true;
				}
				// Opcode 117: << -1109526864 masks to << 16, so packedValue = low + high * 65536.
				// For example, high 2 and low 5 give 131077.
				if ((~NetworkState.opcode == -118)) {
					int high = CacheBuffer.input
							.readUnsignedShort(65280);
					int low = CacheBuffer.input
							.readUnsignedShortAdd(false);
					int widgetId = CacheBuffer.input
							.readInt(-4750);
					Widget widget = WidgetRoot.getWidget(
							widgetId, (byte) -100);
					NetworkState.opcode = -1;
					widget.packedValue = low
							+ (high << -1109526864);
					return true;
				}
				// Opcode 84 opens a main interface together with an inventory overlay. Each
				// occupied slot is passed to ClientState.dispatch before it is replaced or set to
				// -1. Opcodes 118, 195, 180, 208 and 237 follow the same pattern, and each one
				// also clears selectedSlot.
				if ((NetworkState.opcode == 84)) {
					int mainId = CacheBuffer.input
							.readUnsignedShort(65280);
					int inventoryId = CacheBuffer.input
							.readUnsignedShortAdd(flag);
					if (RemoteArchive.chatInterfaceId != -1) {
						ClientState.dispatch(RemoteArchive.chatInterfaceId, -14222);
						Overlays.chatDirty = true;
						RemoteArchive.chatInterfaceId = -1;
					}
					if (((InterfaceState.fullscreenInterfaceId) != -1)) {
						ClientState.dispatch(InterfaceState.fullscreenInterfaceId, -14222);
						InterfaceState.fullscreenInterfaceId = -1;
						OverlayDefinition.setGameState(30, 91);
					}
					if ((UnderlayDefinition.fullscreenSidebarId) != -1) {
						ClientState.dispatch(UnderlayDefinition.fullscreenSidebarId, -14222);
						UnderlayDefinition.fullscreenSidebarId = -1;
					}
					if ((WidgetText.inventoryOverlayId != inventoryId)) {
						ClientState.dispatch(WidgetText.inventoryOverlayId, -14222);
						WidgetText.inventoryOverlayId = inventoryId;
					}
					if ((~mainId) != (~LoginState.mainInterfaceId)) {
						ClientState.dispatch(LoginState.mainInterfaceId, -14222);
						LoginState.mainInterfaceId = mainId;
					}
					EntityState.selectedSlot = -1;
					if (((InputState.inputDialogType) != 0)) {
						Overlays.chatDirty = true;
						InputState.inputDialogType = 0;
					}
					GroupCache.dirty = true;
					ProtocolState.sidebarDirty = true;
					NetworkState.opcode = -1;
					return true;
				}
				// Opcode 64 reads an origin, y first, and clears ground items in the 8-by-8 tiles
				// from that origin on the current plane. It sets endDelay to 0 on each pending
				// location change inside the same block and plane.
				if ((~NetworkState.opcode == -65)) {
					MapOrigin.originY = CacheBuffer.input
							.readUnsignedByte(false);
					DiskRequest.originX = CacheBuffer.input
							.readUnsignedByteAdd(255);
					for (int tileX = DiskRequest.originX; tileX < DiskRequest.originX + 8; tileX++) {
						for (int tileY = MapOrigin.originY; tileY < MapOrigin.originY + 8; tileY++) {
							if (WallObject.groundItems[Player.plane][tileX][tileY] != null) {
								WallObject.groundItems[Player.plane][tileX][tileY] = null;
								GroundItems.refresh((byte) -80, tileY, tileX);
							}
						}
					}
					LocationChange pending = ((LocationChange) NodeList.locationChanges
							.first((byte) -90));
					while (pending != null) {
						if ((pending.x >= DiskRequest.originX)
								&& (DiskRequest.originX + 8 > pending.x)
								&& (pending.y >= MapOrigin.originY)
								&& ((MapOrigin.originY + 8) > pending.y)
								&& (Player.plane == pending.plane))
							pending.endDelay = 0;
						pending = ((LocationChange) NodeList.locationChanges
								.next(-4));
					}
					NetworkState.opcode = -1;
					return true;
				}
				// Opcode 223 handles only slots 1 to 5 (~slot >= -6 means slot <= 5), stored at
				// index slot - 1. Text matching hiddenOptionText is stored as null, and a priority
				// of 0 puts the option on top.
				if ((~NetworkState.opcode == -224)) {
					EncodedString option =
							CacheBuffer.input.readString(-10721);
					int priority = CacheBuffer.input
							.readUnsignedByteSub((byte) -70);
					int slot = (CacheBuffer.input.readUnsignedByte(flag));
					if ((slot >= 1)
							&& ((~slot) >= -6)) {
						boolean hidden = (option.matches(KeyTable.hiddenOptionText,
								!flag));
						if (hidden)
							option = null;
						client.playerOptions[slot - 1] = option;
						EntityUpdater.playerOptionsOnTop[slot - 1] = ((~priority) == -1);
					}
					NetworkState.opcode = -1;
					return true;
				}
				// Opcode 118 shows an inventory overlay by itself: it closes the main, chat,
				// fullscreen and sidebar interfaces, then redraws the sidebar.
				if (NetworkState.opcode == 118) {
					int inventoryId = CacheBuffer.input
							.readUnsignedShort(65280);
					NameHashTable.loadInterface((byte) -127, inventoryId);
					if ((~LoginState.mainInterfaceId) != 0) {
						ClientState.dispatch(LoginState.mainInterfaceId, -14222);
						ProtocolState.sidebarDirty = true;
						LoginState.mainInterfaceId = -1;
						GroupCache.dirty = true;
					}
					if ((~RemoteArchive.chatInterfaceId) != 0) {
						ClientState.dispatch(RemoteArchive.chatInterfaceId, -14222);
						Overlays.chatDirty = true;
						RemoteArchive.chatInterfaceId = -1;
					}
					if ((~InterfaceState.fullscreenInterfaceId) != 0) {
						ClientState.dispatch(InterfaceState.fullscreenInterfaceId, -14222);
						InterfaceState.fullscreenInterfaceId = -1;
						OverlayDefinition.setGameState(30, -117);
					}
					if ((~UnderlayDefinition.fullscreenSidebarId) != 0) {
						ClientState.dispatch(UnderlayDefinition.fullscreenSidebarId, -14222);
						UnderlayDefinition.fullscreenSidebarId = -1;
					}
					if (inventoryId != WidgetText.inventoryOverlayId) {
						ClientState.dispatch(WidgetText.inventoryOverlayId, -14222);
						WidgetText.inventoryOverlayId = inventoryId;
					}
					EntityState.selectedSlot = -1;
					if (((InputState.inputDialogType) != 0)) {
						Overlays.chatDirty = true;
						InputState.inputDialogType = 0;
					}
					ConfigTable.redrawSidebar(WidgetText.inventoryOverlayId, 2);
					NetworkState.opcode = -1;
					return true;
				}
				// Opcode 18 sets run energy. It marks the interface dirty only while tab 12 is
				// open (~tab == -13).
				if (NetworkState.opcode == 18) {
					if ((~TabState.currentTab) == -13)
						GroupCache.dirty = true;
					Pathing.runEnergy = CacheBuffer.input
							.readUnsignedByte(false);
					NetworkState.opcode = -1;
					return true;
				}
				// Opcode 253 gives the camera position in tiles, then height, step and speed. A
				// speed of 100 or more (~speed <= -101) moves the camera at once. Tile * 128 + 64
				// is the tile centre in 128-unit coordinates, so tile 10 gives 1344. z is the
				// ground height there minus the given height.
				if ((NetworkState.opcode == 253)) {
					NodeCache.customCamera = true;
					MusicDevice.cameraTileX = CacheBuffer.input
							.readUnsignedByte(false);
					GameState.cameraTileY = CacheBuffer.input
							.readUnsignedByte(flag);
					SceneHelper.cameraHeight = CacheBuffer.input
							.readUnsignedShort(65280);
					ScreenState.cameraMoveStep = CacheBuffer.input
							.readUnsignedByte(false);
					CameraConfig.moveSpeed = CacheBuffer.input
							.readUnsignedByte(false);
					if ((~CameraConfig.moveSpeed <= -101)) {
						Hashing.cameraY = 64 + (GameState.cameraTileY * 128);
						ViewState.cameraX = (MusicDevice.cameraTileX * 128) + 64;
						GameState.cameraZ = ((Heights.getHeight((byte) -125, Player.plane,
								ViewState.cameraX, Hashing.cameraY)) - SceneHelper.cameraHeight);
					}
					NetworkState.opcode = -1;
					return true;
				}
				// Opcode 185 swaps the dialog interface and always redraws the chat area, even
				// when the id is unchanged.
				if ((NetworkState.opcode == 185)) {
					int interfaceId = CacheBuffer.input.readSignedShort((byte) -118);
					if (QueueSlot.dialogInterfaceId != interfaceId) {
						ClientState.dispatch(QueueSlot.dialogInterfaceId, -14222);
						QueueSlot.dialogInterfaceId = interfaceId;
					}
					NetworkState.opcode = -1;
					Overlays.chatDirty = true;
					return true;
				}
				// Opcode 195 opens a fullscreen interface with an optional sidebar; 65535 means no
				// sidebar and becomes -1. The input dialog type is reset without a chat redraw
				// flag.
				if ((~NetworkState.opcode == -196)) {
					int sidebarId = CacheBuffer.input.readUnsignedShortLe((byte) 96);
					if (sidebarId == 65535)
						sidebarId = -1;
					int fullscreenId = CacheBuffer.input
							.readUnsignedShort(65280);
					NameHashTable.loadInterface((byte) -120, fullscreenId);
					if (sidebarId != -1) {
						NameHashTable.loadInterface((byte) -124, sidebarId);
					}
					if (WidgetText.inventoryOverlayId != -1) {
						ClientState.dispatch(WidgetText.inventoryOverlayId, -14222);
						WidgetText.inventoryOverlayId = -1;
					}
					if ((~LoginState.mainInterfaceId) != 0) {
						ClientState.dispatch(LoginState.mainInterfaceId, -14222);
						LoginState.mainInterfaceId = -1;
					}
					if (((RemoteArchive.chatInterfaceId) != -1)) {
						ClientState.dispatch(RemoteArchive.chatInterfaceId, -14222);
						RemoteArchive.chatInterfaceId = -1;
					}
					if (((~InterfaceState.fullscreenInterfaceId) != (~fullscreenId))) {
						ClientState.dispatch(InterfaceState.fullscreenInterfaceId, -14222);
						InterfaceState.fullscreenInterfaceId = fullscreenId;
						OverlayDefinition.setGameState(35, -57);
					}
					if (((sidebarId) != (UnderlayDefinition.fullscreenSidebarId))) {
						ClientState.dispatch(UnderlayDefinition.fullscreenSidebarId, -14222);
						UnderlayDefinition.fullscreenSidebarId = sidebarId;
					}
					EntityState.selectedSlot = -1;
					InputState.inputDialogType = 0;
					NetworkState.opcode = -1;
					return true;
				}
				// Opcode 180 closes every interface slot and the input dialog.
				if ((~NetworkState.opcode == -181)) {
					if ((LoginState.mainInterfaceId) != -1) {
						ClientState.dispatch(LoginState.mainInterfaceId, -14222);
						GroupCache.dirty = true;
						ProtocolState.sidebarDirty = true;
						LoginState.mainInterfaceId = -1;
					}
					if (((~RemoteArchive.chatInterfaceId) != 0)) {
						ClientState.dispatch(RemoteArchive.chatInterfaceId, -14222);
						Overlays.chatDirty = true;
						RemoteArchive.chatInterfaceId = -1;
					}
					if (((~InterfaceState.fullscreenInterfaceId) != 0)) {
						ClientState.dispatch(InterfaceState.fullscreenInterfaceId, -14222);
						InterfaceState.fullscreenInterfaceId = -1;
						OverlayDefinition.setGameState(30, -84);
					}
					if (((UnderlayDefinition.fullscreenSidebarId) != -1)) {
						ClientState.dispatch(UnderlayDefinition.fullscreenSidebarId, -14222);
						UnderlayDefinition.fullscreenSidebarId = -1;
					}
					if (WidgetText.inventoryOverlayId != -1) {
						ClientState.dispatch(WidgetText.inventoryOverlayId, -14222);
						WidgetText.inventoryOverlayId = -1;
					}
					NetworkState.opcode = -1;
					EntityState.selectedSlot = -1;
					if (InputState.inputDialogType != 0) {
						Overlays.chatDirty = true;
						InputState.inputDialogType = 0;
					}
					return true;
				}
				// Opcode 208 opens a chat-area interface after closing the main, fullscreen,
				// sidebar and inventory slots.
				if ((NetworkState.opcode == 208)) {
					int chatId = CacheBuffer.input.readUnsignedShortLe((byte) 94);
					NameHashTable.loadInterface((byte) -119, chatId);
					if ((~LoginState.mainInterfaceId) != 0) {
						ClientState.dispatch(LoginState.mainInterfaceId, -14222);
						ProtocolState.sidebarDirty = true;
						LoginState.mainInterfaceId = -1;
						GroupCache.dirty = true;
					}
					if ((InterfaceState.fullscreenInterfaceId) != -1) {
						ClientState.dispatch(InterfaceState.fullscreenInterfaceId, -14222);
						InterfaceState.fullscreenInterfaceId = -1;
						OverlayDefinition.setGameState(30, -53);
					}
					if ((~UnderlayDefinition.fullscreenSidebarId) != 0) {
						ClientState.dispatch(UnderlayDefinition.fullscreenSidebarId, -14222);
						UnderlayDefinition.fullscreenSidebarId = -1;
					}
					if (WidgetText.inventoryOverlayId != -1) {
						ClientState.dispatch(WidgetText.inventoryOverlayId, -14222);
						WidgetText.inventoryOverlayId = -1;
					}
					if ((RemoteArchive.chatInterfaceId) != chatId) {
						ClientState.dispatch(RemoteArchive.chatInterfaceId, -14222);
						RemoteArchive.chatInterfaceId = chatId;
					}
					Overlays.chatDirty = true;
					NetworkState.opcode = -1;
					EntityState.selectedSlot = -1;
					return true;
				}
				// Opcode 217 selects a music track; 65535 means none and becomes -1.
				if ((NetworkState.opcode == 217)) {
					int track = CacheBuffer.input
							.readUnsignedShortLeAdd((byte) -70);
					if (track == 65535)
						track = -1;
					SceneHandler.selectTrack(257, track);
					NetworkState.opcode = -1;
					return true;
				}
				// Opcode 40 reads a medium value and a setting index; 65535 becomes -1 before the
				// pair goes to NetworkState.applySetting.
				if ((~NetworkState.opcode == -41)) {
					int value = CacheBuffer.input
							.readMedium(true);
					int setting = CacheBuffer.input
							.readUnsignedShortLe((byte) 58);
					if ((setting == 65535))
						setting = -1;
					NetworkState.applySetting(value, (byte) 110, setting);
					NetworkState.opcode = -1;
					return true;
				}
				// Opcode 254 sets the origin only, with no clearing, in the opposite byte order
				// from opcode 64.
				if ((NetworkState.opcode == 254)) {
					MapOrigin.originY = CacheBuffer.input
							.readUnsignedByteSub((byte) -70);
					DiskRequest.originX = CacheBuffer.input
							.readUnsignedByteNeg((byte) -67);
					NetworkState.opcode = -1;
					return true;
				}
				// Opcode 88 forces a tab. If that tab is the one currently open, the view moves to
				// tab 3, or to tab 1 when the forced tab is 3 itself.
				if ((NetworkState.opcode == 88)) {
					SceneHandler.forcedTab = CacheBuffer.input
							.readUnsignedByteAdd(255);
					if (TabState.currentTab == SceneHandler.forcedTab) {
						if (SceneHandler.forcedTab != 3) {
							TabState.currentTab = 3;
							if (debug)
								TabState.currentTab = 1;
						} else
							TabState.currentTab = 1;
						GroupCache.dirty = true;
					}
					NetworkState.opcode = -1;
					return true;
				}
				// Opcode 63 sets the origin and then carries several sub-packets. Each loop step
				// reads a sub-opcode into NetworkState.opcode and hands it to
				// SceneHandler.handleServerPacket until the payload is used up.
				if ((~NetworkState.opcode == -64)) {
					DiskRequest.originX = CacheBuffer.input
							.readUnsignedByteNeg((byte) -87);
					MapOrigin.originY = CacheBuffer.input
							.readUnsignedByteSub((byte) -70);
					while (Widget.packetSize > CacheBuffer.input.position) {
						NetworkState.opcode = CacheBuffer.input
								.readUnsignedByte(false);
						SceneHandler.handleServerPacket((byte) -125);
					}
					NetworkState.opcode = -1;
					return true;
				}
				// Opcode 196 stores the three chat filter modes and flags the settings as changed.
				if ((~NetworkState.opcode == -197)) {
					SceneGraphic.publicChatMode = CacheBuffer.input.readUnsignedByte(false);
					ScreenState.privateChatMode = CacheBuffer.input.readUnsignedByte(false);
					TradeSettings.tradeFilter = CacheBuffer.input.readUnsignedByte(flag);
					Overlays.chatDirty = true;
					CacheBuffer.settingsChanged = true;
					NetworkState.opcode = -1;
					return true;
				}
				// Opcode 116: the timer is stored as the read value times 30, so 10 becomes 300.
				if ((NetworkState.opcode == 116)) {
					InputState.updateTimer = (CacheBuffer.input
							.readUnsignedShortLeAdd((byte) -70) * 30);
					NetworkState.opcode = -1;
					return true;
				}
				// Opcodes 92 and 128 hand the payload to the player update and NPC update readers.
				if ((NetworkState.opcode == 92)) {
					KeyCache.readPlayerUpdate((byte) 57);
					NetworkState.opcode = -1;
					return true;
				}
				// Opcode 2 is the int-sized counterpart of opcode 222, with the value read before
				// the index.
				if ((~NetworkState.opcode == -3)) {
					int value = CacheBuffer.input.readInt(-121);
					int index = CacheBuffer.input
							.readUnsignedShort(65280);
					Widgets.serverConfigs[index] = value;
					if ((value != StringDecoder.settings[index])) {
						StringDecoder.settings[index] = value;
						MusicDevice.applySetting(-1, index);
						if ((~QueueSlot.dialogInterfaceId) != 0)
							Overlays.chatDirty = true;
						GroupCache.dirty = true;
					}
					NetworkState.opcode = -1;
					return true;
				}
				if ((~NetworkState.opcode == -129)) {
					Dialogs.updateNpcs(89);
					NetworkState.opcode = -1;
					return true;
				}
				// Opcode 131 queues a sound from a short, a byte and a short.
				if ((~NetworkState.opcode == -132)) {
					int first = CacheBuffer.input.readUnsignedShort(65280);
					int second = CacheBuffer.input.readUnsignedByte(false);
					int third = CacheBuffer.input
							.readUnsignedShort(65280);
					SceneHandler.queueSound(first, (byte) 118,
							second, third);
					NetworkState.opcode = -1;
					return true;
				}
				// Opcode 237 opens a main interface and closes the chat, fullscreen, sidebar and
				// inventory slots first.
				if ((~NetworkState.opcode == -238)) {
					int mainId = CacheBuffer.input
							.readUnsignedShort(65280);
					NameHashTable.loadInterface((byte) 107, mainId);
					if (RemoteArchive.chatInterfaceId != -1) {
						ClientState.dispatch(RemoteArchive.chatInterfaceId, -14222);
						RemoteArchive.chatInterfaceId = -1;
						Overlays.chatDirty = true;
					}
					if ((~InterfaceState.fullscreenInterfaceId) != 0) {
						ClientState.dispatch(InterfaceState.fullscreenInterfaceId, -14222);
						InterfaceState.fullscreenInterfaceId = -1;
						OverlayDefinition.setGameState(30, 81);
					}
					if ((~UnderlayDefinition.fullscreenSidebarId) != 0) {
						ClientState.dispatch(UnderlayDefinition.fullscreenSidebarId, -14222);
						UnderlayDefinition.fullscreenSidebarId = -1;
					}
					if (~WidgetText.inventoryOverlayId != 0) {
						ClientState.dispatch(WidgetText.inventoryOverlayId, -14222);
						WidgetText.inventoryOverlayId = -1;
					}
					if ((~mainId) != (~LoginState.mainInterfaceId)) {
						ClientState.dispatch(LoginState.mainInterfaceId, -14222);
						LoginState.mainInterfaceId = mainId;
					}
					ProtocolState.sidebarDirty = true;
					if (((InputState.inputDialogType) != 0)) {
						Overlays.chatDirty = true;
						InputState.inputDialogType = 0;
					}
					EntityState.selectedSlot = -1;
					NetworkState.opcode = -1;
					GroupCache.dirty = true;
					return true;
				}
				// Opcode 234 points a custom camera at a tile, with height, step and speed laid
				// out as in opcode 253. A speed of 100 or more turns the camera at once toward the
				// target's tile centre.
				if ((~NetworkState.opcode == -235)) {
					NodeCache.customCamera = true;
					NodeHashTable.focusX =
							CacheBuffer.input.readUnsignedByte(false);
					UnderlayDefinition.focusY = CacheBuffer.input
							.readUnsignedByte(false);
					FrameClock.focusHeight = CacheBuffer.input
							.readUnsignedShort(65280);
					CameraTiming.turnStep = CacheBuffer.input
							.readUnsignedByte(flag);
					TickValues.turnSpeed = (CacheBuffer.input
							.readUnsignedByte(false));
					if ((~TickValues.turnSpeed <= -101)) {
						int targetX = (128 * NodeHashTable.focusX + 64);
						int targetY = (128 * UnderlayDefinition.focusY + 64);
						int targetZ = ((Heights.getHeight((byte) -120, Player.plane,
								targetX, targetY)) - FrameClock.focusHeight);
						int deltaX = targetX + -ViewState.cameraX;
						int deltaY = targetY + -Hashing.cameraY;
						// Horizontal distance only; the height difference goes into the pitch
						// angle below.
						int distance = (int) Math.sqrt(deltaY * deltaY + deltaX * deltaX);
						// 325.949 is 2048 / (2π), which turns radians into a 2048-step circle, and
						// & 0x7ff wraps the result to 0..2047. Pitch is then clamped to 128..383:
						// a target at equal height gives atan2 of 0, so pitch 0, which is raised
						// to 128.
						ViewAngles.pitch = ((int) (325.949 * (Math
								.atan2(targetZ - GameState.cameraZ, distance)))) & 0x7ff;
						ActorInfo.cameraYaw = ((int) (Math
								.atan2(deltaX, deltaY) * -325.949)) & 0x7ff;
						if ((~ViewAngles.pitch > -129))
							ViewAngles.pitch = 128;
						if ((~ViewAngles.pitch < -384))
							ViewAngles.pitch = 383;
					}
					NetworkState.opcode = -1;
					return true;
				}
				// Opcode 142 sets a widget's model rotation and zoom.
				if ((~NetworkState.opcode == -143)) {
					int rotationX = (CacheBuffer.input
							.readUnsignedShort(65280));
					int zoom = CacheBuffer.input
							.readUnsignedShortLeAdd((byte) -70);
					int rotationY = (CacheBuffer.input
							.readUnsignedShort(65280));
					int widgetId = (CacheBuffer.input
							.readInt(-4750));
					Widget widget = WidgetRoot.getWidget(
							widgetId, (byte) -86);
					NetworkState.opcode = -1;
					widget.rotationX = rotationX;
					widget.zoom = zoom;
					widget.rotationY = rotationY;
					return true;
				}
				// Opcode 6 switches the open tab and redraws the sidebar.
				if ((NetworkState.opcode == 6)) {
					TabState.currentTab = CacheBuffer.input
							.readUnsignedByte(false);
					ProtocolState.sidebarDirty = true;
					GroupCache.dirty = true;
					NetworkState.opcode = -1;
					return true;
				}
				// Opcode 171 stores a signed weight, and redraws only while tab 12 is open.
				if ((~NetworkState.opcode == -172)) {
					if (((TabState.currentTab) == 12))
						GroupCache.dirty = true;
					Overlays.weight = (CacheBuffer.input
							.readSignedShort((byte) -108));
					NetworkState.opcode = -1;
					return true;
				}
				// These opcodes (9, 99, 229, 19, 202, 1, 74, 175, 49, 143 and 241) are all passed
				// whole to SceneHandler.handleServerPacket.
				if (NetworkState.opcode == 9 || NetworkState.opcode == 99 || NetworkState.opcode == 229
						|| NetworkState.opcode == 19 || ~NetworkState.opcode == -203 || ~NetworkState.opcode == -2
						|| NetworkState.opcode == 74 || NetworkState.opcode == 175 || NetworkState.opcode == 49
						|| ~NetworkState.opcode == -144 || NetworkState.opcode == 241) {
					SceneHandler.handleServerPacket((byte) -112);
					NetworkState.opcode = -1;
					return true;
				}
				// Opcode 14 zeroes both copies of every config whose Config.type is 0. Other
				// types, and indexes with no Config, keep their values.
				if ((~NetworkState.opcode == -15)) {
					for (int index = 0; (index < (ScreenState.configCount)); index++) {
						Config config = (GameState.getSetting((byte) -114, index));
						if ((config != null) && ((config.type) == 0)) {
							Widgets.serverConfigs[index] = 0;
							StringDecoder.settings[index] = 0;
						}
					}
					if ((QueueSlot.dialogInterfaceId != -1)) {
						Overlays.chatDirty = true;
					}
					GroupCache.dirty = true;
					NetworkState.opcode = -1;
					return true;
				}
				if ((NetworkState.opcode == 160)) {
					int modelId = CacheBuffer.input
							.readUnsignedShortLeAdd((byte) -70);
					int widgetId = CacheBuffer.input
							.readInt(-4750);
					Widget widget = WidgetRoot.getWidget(
							widgetId, (byte) -67);
					widget.modelType = 2;
					NetworkState.opcode = -1;
					widget.modelId = modelId;
					return true;
				}
				// Opcode 132 opens input dialog type 1 with empty text; opcode 124 further down
				// does the same with type 2.
				if (NetworkState.opcode == 132) {
					if (RemoteArchive.chatInterfaceId != -1) {
						ClientState.dispatch(RemoteArchive.chatInterfaceId, -14222);
						RemoteArchive.chatInterfaceId = -1;
					}
					NetworkState.opcode = -1;
					WidgetText.inputText = HuffmanCodec.emptyString;
					InputState.inputDialogType = 1;
					Overlays.chatDirty = true;
					InputDialog.inputEntered = false;
					return true;
				}
				// Opcode 186 sets a hint icon. Type 1 targets an NPC index and type 10 a player
				// index. Types 2 to 6 point at a tile: the offsets are (64,64) for 2, (64,0) for
				// 3, (64,128) for 4, (0,64) for 5 and (128,64) for 6. The type is then stored as
				// 2, and x, y and a height byte follow.
				if (~NetworkState.opcode == -187) {
					OverlayDefinition.hintIconType = (CacheBuffer.input
							.readUnsignedByte(false));
					if (OverlayDefinition.hintIconType == 1)
						WidgetText.hintNpcIndex = (CacheBuffer.input
								.readUnsignedShort(65280));
					if (((~OverlayDefinition.hintIconType) <= -3)
							&& ((~OverlayDefinition.hintIconType) >= -7)) {
						if (OverlayDefinition.hintIconType == 2) {
							SceneGraphic.hintOffsetX = 64;
							MenuSprite.hintOffsetY = 64;
						}
						if (OverlayDefinition.hintIconType == 3) {
							SceneGraphic.hintOffsetX = 64;
							MenuSprite.hintOffsetY = 0;
						}
						if ((~OverlayDefinition.hintIconType == -5)) {
							SceneGraphic.hintOffsetX = 64;
							MenuSprite.hintOffsetY = 128;
						}
						if ((OverlayDefinition.hintIconType == 5)) {
							MenuSprite.hintOffsetY = 64;
							SceneGraphic.hintOffsetX = 0;
						}
						if ((~OverlayDefinition.hintIconType == -7)) {
							MenuSprite.hintOffsetY = 64;
							SceneGraphic.hintOffsetX = 128;
						}
						OverlayDefinition.hintIconType = 2;
						WidgetRoot.hintX = (CacheBuffer.input
								.readUnsignedShort(65280));
						ListHelper.hintY = (CacheBuffer.input
								.readUnsignedShort(65280));
						InterfaceState.hintHeight = (CacheBuffer.input
								.readUnsignedByte(false));
					}
					if ((~OverlayDefinition.hintIconType == -11))
						WidgetRoot.hintPlayerIndex = (CacheBuffer.input
								.readUnsignedShort(65280));
					NetworkState.opcode = -1;
					return true;
				}
				// Opcode 210 shows the local player's look on a widget, using modelType 3 and the
				// appearance checksum as the model id.
				if (NetworkState.opcode == 210) {
					int widgetId = CacheBuffer.input
							.readInt(-4750);
					Widget widget = WidgetRoot.getWidget(
							widgetId, (byte) -107);
					widget.modelType = 3;
					widget.modelId = (Dispatcher.localPlayer.appearance
							.computeChecksum(-20874));
					NetworkState.opcode = -1;
					return true;
				}
				// Opcode 110 sets a widget's text. It redraws only when the widget's group
				// (widgetId >> 16 after shift masking) is the open tab's interface.
				if ((NetworkState.opcode == 110)) {
					int widgetId = CacheBuffer.input
							.readInt(-4750);
					EncodedString text = CacheBuffer.input
							.readString(-10721);
					Widget widget = WidgetRoot.getWidget(
							widgetId, (byte) -73);
					widget.text = text;
					if (((Config.tabInterfaces[TabState.currentTab]) == (widgetId >> -1297036176)))
						GroupCache.dirty = true;
					NetworkState.opcode = -1;
					return true;
				}
				// Opcode 70 stores which tab flashes.
				if ((~NetworkState.opcode == -71)) {
					DeltaInfo.flashingTab = CacheBuffer.input.readUnsignedByte(false);
					GroupCache.dirty = true;
					NetworkState.opcode = -1;
					return true;
				}
				// Opcode 120 shows an item on a widget; 65535 means none. Old-format widgets clear
				// the model for none, or otherwise copy the item's rotation and scale its zoom by
				// 100 / zoomDivisor, so zoom 2000 with divisor 100 stays 2000. A divisor of 0
				// throws ArithmeticException, which the generic catch reports.
				if ((~NetworkState.opcode == -121)) {
					int zoomDivisor = CacheBuffer.input
							.readUnsignedShort(65280);
					int itemId = CacheBuffer.input
							.readUnsignedShortLeAdd((byte) -70);
					int widgetId = (CacheBuffer.input
							.readInt(-4750));
					if ((~itemId == -65536))
						itemId = -1;
					Widget widget = WidgetRoot.getWidget(
							widgetId, (byte) -102);
					if (!widget.newFormat) {
						if (itemId == -1) {
							NetworkState.opcode = -1;
							widget.modelType = 0;
							return true;
						}
						ItemDefinition definition = VariantTable.lookup(
								itemId, 10);
						widget.rotationY = definition.rotationY;
						widget.modelId = itemId;
						widget.modelType = 4;
						widget.zoom = (100 * (definition.zoom) / zoomDivisor);
						widget.rotationX = definition.rotationX;
						if (debug) {
							widget.itemAmount = 1;
							widget.itemId = itemId;
						}
					} else {
						widget.itemAmount = 1;
						widget.itemId = itemId;
					}
					NetworkState.opcode = -1;
					return true;
				}
				// Opcode 51 carries a private message: a name key, a message id split into a short
				// and a medium, and a rank.
				if (NetworkState.opcode == 51) {
					long name = CacheBuffer.input.readLong(1362367312);
					long high = CacheBuffer.input.readUnsignedShort(65280);
					long low = CacheBuffer.input.readMedium(true);
					int rank = CacheBuffer.input.readUnsignedByte(false);
					boolean ignored = false;
					// On a long, << 2124835616 masks to 6 bits and becomes << 32, and subtracting
					// -low adds low, so messageHash = high * 2^32 + low.
					long messageHash = (high << 2124835616) - -low;
					// A hash already held among the last 100 accepted messages marks this one as a
					// repeat, and it is dropped.
					for (int index = 0; index < 100; index++) {
						if (messageHash == NetworkHolder.messageHashes[index]) {
							ignored = true;
							break;
						}
					}
					// The ignore list is checked only for rank 0 or 1, so messages of rank 2 or
					// above get through even from ignored names.
					if (rank <= 1) {
						for (int index = 0; index < NameHashTable.ignoreCount; index++) {
							if (name == Npc.ignoreNames[index]) {
								ignored = true;
								break;
							}
						}
					}
					if (!ignored && ~ListHelper.filterMode == -1) {
						// Only accepted messages enter the ring. The index wraps with % 100, so
						// the 101st message overwrites slot 0.
						NetworkHolder.messageHashes[LocationChange.messageHashIndex] = messageHash;
						LocationChange.messageHashIndex = (1 + LocationChange.messageHashIndex) % 100;
						EncodedString text = MusicDevice.readCompressedText(CacheBuffer.input, -1, 80).toSentence(-16315);
						// Ranks 2 and 3 (~rank == -3 or -4) prefix the sender with Widget.iconTag,
						// rank 1 uses LoginState.tagPrefix, and any other rank posts the bare
						// name.
						if (~rank == -3 || ~rank == -4)
							OpcodeTable.addChatMessage(99, 7, text, SceneGraphic.joinTexts(88, new EncodedString[] {
									Widget.iconTag, NameCodec.decode(-73, name).toText(-4305) }));
						else if (rank == 1)
							OpcodeTable.addChatMessage(97, 7, text, SceneGraphic.joinTexts(126, new EncodedString[] {
									LoginState.tagPrefix, NameCodec.decode(-46, name).toText(-4305) }));
						else
							OpcodeTable.addChatMessage(72, 3, text, NameCodec.decode(-55, name).toText(-4305));
					}
					NetworkState.opcode = -1;
					return true;
				}
				// Opcode 27 stops the current animation of every player and NPC by setting
				// currentSequence to -1.
				if (~NetworkState.opcode == -28) {
					for (int index = 0; index < Mob.players.length; index++) {
						if (Mob.players[index] != null)
							Mob.players[index].currentSequence = -1;
					}
					for (int index = 0; index < RemoteArchive.npcs.length; index++) {
						if (RemoteArchive.npcs[index] != null)
							RemoteArchive.npcs[index].currentSequence = -1;
					}
					NetworkState.opcode = -1;
					return true;
				}
				// Opcode 140 assigns an interface to a tab; 65535 means none and becomes -1. The
				// old interface is passed to dispatch only when the id changes.
				if ((~NetworkState.opcode == -141)) {
					int interfaceId = CacheBuffer.input
							.readUnsignedShort(65280);
					int tab = CacheBuffer.input.readUnsignedByte(false);
					if (interfaceId == 65535)
						interfaceId = -1;
					if ((interfaceId != Config.tabInterfaces[tab])) {
						ClientState.dispatch(Config.tabInterfaces[tab], -14222);
						Config.tabInterfaces[tab] = interfaceId;
					}
					ProtocolState.sidebarDirty = true;
					NetworkState.opcode = -1;
					GroupCache.dirty = true;
					return true;
				}
				// Opcode 34 updates a skill's current level and experience, then recomputes its
				// base level from the experience.
				if ((~NetworkState.opcode == -35)) {
					GroupCache.dirty = true;
					int level = CacheBuffer.input
							.readUnsignedByteAdd(255);
					int skill = CacheBuffer.input.readUnsignedByte(false);
					int experience = CacheBuffer.input
							.readInt(-115);
					GroundItem.skillExperience[skill] = experience;
					EntityUpdater.skillLevels[skill] = level;
					WallObject.skillBaseLevels[skill] = 1;
					// The base level starts at 1 and is raised to index + 2 for each table entry
					// at or below the experience (~a >= ~b means a <= b). For an ascending table,
					// the result is 1 plus the number of thresholds reached, which caps it at 99.
					for (int index = 0; index < 98; index++) {
						if ((~Player.experienceTable[index] >= (~experience)))
							WallObject.skillBaseLevels[skill] = index + 2;
					}
					NetworkState.opcode = -1;
					return true;
				}
				// Opcode 3 moves a widget by an offset from its base position rather than from
				// where it currently sits.
				if ((~NetworkState.opcode == -4)) {
					int widgetId = CacheBuffer.input
							.readInt(-4750);
					int dx = CacheBuffer.input
							.readSignedShort((byte) 94);
					int dy = CacheBuffer.input
							.readSignedShort((byte) 123);
					Widget widget = WidgetRoot.getWidget(
							widgetId, (byte) -86);
					widget.relativeY = (widget.baseY + dy);
					NetworkState.opcode = -1;
					widget.relativeX = (widget.baseX + dx);
					return true;
				}
				// Opcode 72 restores every setting from serverConfigs, applying and redrawing only
				// the indexes that differ.
				if ((~NetworkState.opcode == -73)) {
					for (int index = 0; ((~StringDecoder.settings.length) < (~index)); index++) {
						if ((Widgets.serverConfigs[index] != StringDecoder.settings[index])) {
							StringDecoder.settings[index] = Widgets.serverConfigs[index];
							MusicDevice.applySetting(-1, index);
							GroupCache.dirty = true;
						}
					}
					NetworkState.opcode = -1;
					return true;
				}
				// Opcode 240 hands the whole payload and its size to InterfaceState.processUpdate.
				if ((~NetworkState.opcode == -241)) {
					InterfaceState.processUpdate(GroupCache.archive, (byte) -98,
							CacheBuffer.input, Widget.packetSize);
					NetworkState.opcode = -1;
					return true;
				}
				// Opcode 58 looks up DeltaInfo.regionData by a middle-endian int key.
				if ((NetworkState.opcode == 58)) {
					int key = CacheBuffer.input
							.readIntMiddle(-64);
					DeltaInfo.regionData = GroupCache.archive.lookup(
							11545, key);
					NetworkState.opcode = -1;
					return true;
				}
				// Opcode 214 is a partial container update: entries of slot, item id and optional
				// amount repeat until the payload ends. Item id 0 (~itemId == -1) carries no
				// amount and leaves amount at 0; otherwise an amount byte of 255 is widened to a
				// following int as in opcode 12.
				if ((~NetworkState.opcode == -215)) {
					GroupCache.dirty = true;
					int widgetId = CacheBuffer.input
							.readInt(-4750);
					Widget widget = WidgetRoot.getWidget(
							widgetId, (byte) -112);
					while (Widget.packetSize > CacheBuffer.input.position) {
						int slot = (CacheBuffer.input
								.readUnsignedByteNeg((byte) -102));
						int itemId = (CacheBuffer.input
								.readUnsignedShort(65280));
						int amount = 0;
						if ((~itemId != -1)) {
							amount = CacheBuffer.input
									.readUnsignedByte(false);
							if ((~amount == -256))
								amount = CacheBuffer.input
										.readInt(-4750);
						}
						// Old-format slots are stored only within 0..itemIds.length - 1, and other
						// slots are skipped; new-format children match slotIndex == slot + 1.
						if (widget.newFormat) {
							Widget[] children = SceneState.interfaces[widgetId >> 886089392];
							for (int index = 0; ((~children.length) < (~index)); index++) {
								Widget child = children[index];
								if (((~(child.parentId & 0xFFFF)) == (~(widget.id & 0xFFFF)))
										&& ((1 + slot) == child.slotIndex)) {
									child.itemAmount = amount;
									child.itemId = itemId - 1;
								}
							}
						} else if ((~slot <= -1)
								&& (widget.itemIds.length > slot)) {
							widget.itemIds[slot] = itemId;
							widget.itemQuantities[slot] = amount;
						}
					}
					NetworkState.opcode = -1;
					return true;
				}
				if ((NetworkState.opcode == 166)) {
					ResourceLoader.loadMapRegions(false, 5688);
					NetworkState.opcode = -1;
					return true;
				}
				// Opcode 231 turns a 15-bit colour into 24-bit form. After shift masking, red is
				// bits 10 to 14 and green bits 5 to 9, and each 5-bit channel moves to the top of
				// its byte (<< 19, << 11, << 3). 0x7FFF gives 0xF8F8F8.
				if ((~NetworkState.opcode == -232)) {
					int packedColor = CacheBuffer.input.readUnsignedShortLe((byte) 108);
					int widgetId = CacheBuffer.input
							.readInt(-4750);
					int red = packedColor >> -1304618998 & 0x1F;
					int green = 0x1F & packedColor >> -1608786267;
					Widget widget = WidgetRoot.getWidget(
							widgetId, (byte) -103);
					NetworkState.opcode = -1;
					widget.color = (green << -1232932181) + (red << -1927757997)
							+ ((packedColor & 0x1F) << 770125059);
					return true;
				}
				// Opcode 211 replaces the ignore list with packetSize / 8 name keys, so a 24-byte
				// payload sets 3 entries.
				if ((~NetworkState.opcode == -212)) {
					int ignoreTotal = Widget.packetSize / 8;
					for (int index = 0; index < ignoreTotal; index++)
						Npc.ignoreNames[index] = CacheBuffer.input.readLong(1362367312);
					NameHashTable.ignoreCount = ignoreTotal;
					// The lists are ready once the server sends them (only 233's 0 is in the code).
					FriendListStatus.state = 2;
					NetworkState.opcode = -1;
					return true;
				}
				if ((NetworkState.opcode == 124)) {
					if (RemoteArchive.chatInterfaceId != -1) {
						ClientState.dispatch(RemoteArchive.chatInterfaceId, -14222);
						RemoteArchive.chatInterfaceId = -1;
					}
					Overlays.chatDirty = true;
					WidgetText.inputText = HuffmanCodec.emptyString;
					InputState.inputDialogType = 2;
					NetworkState.opcode = -1;
					InputDialog.inputEntered = false;
					return true;
				}
				// An opcode with no handler is reported with the three-packet history and its
				// size, then cleanup runs. Control then reaches the final return true.
				ArchiveCache.reportError("T1 - " + NetworkState.opcode + "," + CacheBuffer.previousPacketId + ","
						+ PacketLog.previousOpcode + " - " + Widget.packetSize, (byte) -121, null);
				AudioResampler.cleanup(-7225);
			} catch (IOException ex) {
				SceneState.handleConnectionLost(2578);
				// No packet comes on a lost connection: the loop stops, and GameLogin reconnects.
				return false;
			} catch (Exception ex) {
				// The report adds the player's world position (base plus first path step) and up
				// to 50 payload bytes to the opcode history.
				String report = (("T2 - "
						+ NetworkState.opcode + "," + CacheBuffer.previousPacketId
						+ "," + PacketLog.previousOpcode + " - " + Widget.packetSize)
						+ "," + (RegionBase.baseX + Dispatcher.localPlayer.pathX[0]) + ","
						+ (Dispatcher.localPlayer.pathY[0] + DisplayState.baseY) + " - ");
				for (int index = 0; (Widget.packetSize) > index && index < 50; index++)
					report = report + (CacheBuffer.input.data[index]) + ",";
				ArchiveCache.reportError(report, (byte) -120, ex);
				AudioResampler.cleanup(-7225);
				// Returns true after the report, so a reading loop keeps going.
				return true;
			}
			return true;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ad.I(" + flag + ')');
		}
	}

	/**
	 * Undoes addWallEdges for the same type, rotation and projectile flag. It clears the bit on
	 * the wall's tile and the matching bit on the tile across each covered edge. For example, type
	 * 0 rotation 0 at grid (5,5) clears 0x80 on (5,5) and 0x8 on (4,5). With blocksProjectiles,
	 * the same pattern shifted left 9 is cleared as well.
	 */
	final void removeWall(int check, int tileX, int rotation, boolean blocksProjectiles, int tileY,
			int type) {
		try {
			wallCount++;
			tileY -= yOffset;
			if (check != -4)
				splitPrivateChat = 110;
			tileX -= xOffset;
			if (~type == -1) {
				if (~rotation == -1) {
					removeFlags(tileY, 128, tileX, (byte) 124);
					removeFlags(tileY, 8, (-1 + tileX), (byte) 124);
				}
				if (rotation == 1) {
					removeFlags(tileY, 2, tileX, (byte) 124);
					removeFlags((1 + tileY), 32, tileX, (byte) 124);
				}
				if (~rotation == -3) {
					removeFlags(tileY, 8, tileX, (byte) 124);
					removeFlags((tileY), 128, (1 + tileX), (byte) 124);
				}
				if (~rotation == -4) {
					removeFlags(tileY, 32, tileX, (byte) 124);
					removeFlags((-1 + tileY), 2, tileX, (byte) 124);
				}
			}
			// Types 1 and 3 clear a corner bit and the opposite corner on the diagonal neighbour;
			// rotation 0 pairs 0x1 on (x,y) with 0x10 on (x-1,y+1).
			if (type == 1 || ~type == -4) {
				if ((rotation == 0)) {
					removeFlags(tileY, 1, tileX, (byte) 124);
					removeFlags((tileY + 1), 16, (-1 + tileX), (byte) 124);
				}
				if (~rotation == -2) {
					removeFlags(tileY, 4, tileX, (byte) 124);
					removeFlags((1 + tileY), 64, (1 + tileX), (byte) 124);
				}
				if (~rotation == -3) {
					removeFlags(tileY, 16, tileX, (byte) 124);
					removeFlags((-1 + tileY), 1, (tileX + 1), (byte) 124);
				}
				if (~rotation == -4) {
					removeFlags(tileY, 64, tileX, (byte) 124);
					removeFlags((tileY - 1), 4, (-1 + tileX), (byte) 124);
				}
			}
			// Type 2 covers two edges at once: 130 = 0x80|0x2, 10 = 0x8|0x2, 40 = 0x8|0x20 and 160
			// = 0x80|0x20, and each edge is mirrored onto its own neighbour.
			if (type == 2) {
				if (~rotation == -1) {
					removeFlags(tileY, 130, tileX, (byte) 124);
					removeFlags(tileY, 8, (-1 + tileX), (byte) 124);
					removeFlags(tileY + 1, 32, tileX, (byte) 124);
				}
				if (rotation == 1) {
					removeFlags(tileY, 10, tileX, (byte) 124);
					removeFlags((1 + tileY), 32, tileX, (byte) 124);
					removeFlags(tileY, 128, (1 + tileX), (byte) 124);
				}
				if (rotation == 2) {
					removeFlags(tileY, 40, tileX, (byte) 124);
					removeFlags(tileY, 128, (tileX + 1), (byte) 124);
					removeFlags((-1 + tileY), 2, tileX, (byte) 124);
				}
				if (~rotation == -4) {
					removeFlags(tileY, 160, tileX, (byte) 124);
					removeFlags((-1 + tileY), 2, tileX, (byte) 124);
					removeFlags(tileY, 8, (tileX - 1), (byte) 124);
				}
			}
			// The projectile bits are cleared only when blocksProjectiles matches the value used
			// when the wall was added; otherwise they would stay set.
			if (!blocksProjectiles)
				return;
			if (~type == -1) {
				if ((rotation == 0)) {
					removeFlags(tileY, 65536, tileX, (byte) 124);
					removeFlags(tileY, 4096, (tileX - 1), (byte) 124);
				}
				if (rotation == 1) {
					removeFlags(tileY, 1024, tileX, (byte) 124);
					removeFlags((tileY + 1), 16384, tileX, (byte) 124);
				}
				if (~rotation == -3) {
					removeFlags(tileY, 4096, tileX, (byte) 124);
					removeFlags(tileY, 65536, (1 + tileX), (byte) 124);
				}
				if (rotation == 3) {
					removeFlags(tileY, 16384, tileX, (byte) 124);
					removeFlags((tileY - 1), 1024, tileX, (byte) 124);
				}
			}
			if (~type == -2 || type == 3) {
				if (~rotation == -1) {
					removeFlags(tileY, 512, tileX, (byte) 124);
					removeFlags((tileY + 1), 8192, (tileX - 1), (byte) 124);
				}
				if (~rotation == -2) {
					removeFlags(tileY, 2048, tileX, (byte) 124);
					removeFlags((1 + tileY), 32768, (1 + tileX), (byte) 124);
				}
				if (~rotation == -3) {
					removeFlags(tileY, 8192, tileX, (byte) 124);
					removeFlags((tileY - 1), 512, (1 + tileX), (byte) 124);
				}
				if (~rotation == -4) {
					removeFlags(tileY, 32768, tileX, (byte) 124);
					removeFlags((tileY - 1), 2048, (tileX - 1), (byte) 124);
				}
			}
			// ~type != -3 means type != 2. 66560, 5120, 20480 and 81920 are 130, 10, 40 and 160
			// shifted left 9.
			if (~type != -3)
				return;
			if (rotation == 0) {
				removeFlags(tileY, 66560, tileX, (byte) 124);
				removeFlags(tileY, 4096, (tileX - 1), (byte) 124);
				removeFlags((tileY + 1), 16384, tileX, (byte) 124);
			}
			if (~rotation == -2) {
				removeFlags(tileY, 5120, tileX, (byte) 124);
				removeFlags((tileY + 1), 16384, tileX, (byte) 124);
				removeFlags(tileY, 65536, (1 + tileX), (byte) 124);
			}
			if (rotation == 2) {
				removeFlags(tileY, 20480, tileX, (byte) 124);
				removeFlags(tileY, 65536, (1 + tileX), (byte) 124);
				removeFlags((tileY - 1), 1024, tileX, (byte) 124);
			}
			if (~rotation != -4)
				return;
			removeFlags(tileY, 81920, tileX, (byte) 124);
			removeFlags((tileY - 1), 1024, tileX, (byte) 124);
			removeFlags(tileY, 4096, (tileX - 1), (byte) 124);
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(
					ex,
					"ad.F(" + check + ',' + tileX + ',' + rotation + ',' + blocksProjectiles + ','
							+ tileY + ',' + type + ')');
		}
	}

	/**
	 * Clears the occupancy bit 0x100, plus 0x20000 (131072) when blocksProjectiles, over the
	 * object's footprint. Rotation 1 or 3 swaps the sizes, so a 2-by-3 object turned once covers 3
	 * in x and 2 in y. Cells outside the grid are skipped, so an object overlapping the edge is
	 * trimmed rather than causing a failure.
	 */
	final void removeObject(boolean blocksProjectiles, int tileY, int tileX, int rotation,
			int sizeX, byte check, int sizeY) {
		try {
			tileY -= yOffset;
			diagCount++;
			if ((~rotation == -2) || (rotation == 3)) {
				int swap = sizeX;
				sizeX = sizeY;
				sizeY = swap;
			}
			int mask = 256;
			if (blocksProjectiles)
				mask += 131072;
			tileX -= xOffset;
			for (int row = tileX; row < tileX + sizeX; row++) {
				// ~row > ~width means row < width; together with row >= 0 this keeps row inside
				// the grid.
				if ((row >= 0) && (~row > ~width)) {
					for (int column = tileY; column < tileY + sizeY; column++) {
						if ((~column <= -1) && (height > column))
							removeFlags(column, mask, row, (byte) 124);
					}
				}
			}
			if ((check != -55))
				lastMask = 102;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(
					ex,
					"ad.J(" + blocksProjectiles + ',' + tileY + ',' + tileX + ',' + rotation + ','
							+ sizeX + ',' + check + ',' + sizeY + ')');
		}
	}

	/**
	 * Mirror of removeObject: the same swap on rotation 1 or 3, the same mask and the same
	 * clipping, but the bits are ORed in through addFlags.
	 */
	final void addObject(int tileX, boolean blocksProjectiles, int check, int sizeY, int rotation,
			int tileY, int sizeX) {
		try {
			tileY -= yOffset;
			lineCount++;
			// throws ArithmeticException when (check - 5) / 40 is zero
			int guard = (62 % ((check - 5) / 40));
			if (~rotation == -2 || rotation == 3) {
				int swap = sizeX;
				sizeX = sizeY;
				sizeY = swap;
			}
			tileX -= xOffset;
			int mask = 256;
			if (blocksProjectiles)
				mask += 131072;
			for (int row = tileX; row < tileX + sizeX; row++) {
				if ((row >= 0) && (width > row)) {
					for (int column = tileY; column < sizeY + tileY; column++) {
						if ((column >= 0) && (column < height))
							addFlags(true, row, column, mask);
					}
				}
			}
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(
					ex,
					"ad.O(" + tileX + ',' + blocksProjectiles + ',' + check + ',' + sizeY + ','
							+ rotation + ',' + tileY + ',' + sizeX + ')');
		}
	}

	/**
	 * Tells whether a mover at (tileX, tileY) can interact with a wall at (targetX, targetY) of
	 * the given type and rotation. Standing on the wall tile counts. Otherwise the mover must be
	 * on one of the four side neighbours: some of them return true outright, and the others only
	 * when the mover's own tile has none of the bits that would stop a step into the target. Any
	 * other position or type returns false.
	 */
	final boolean reachesWall(int tileX, boolean flag, int type, int targetY,
			int tileY, int rotation, int targetX) {
		try {
			reachCount++;
			if (targetX == tileX && tileY == targetY)
				return true;
			if (flag)
				handlePacket(true);
			// Offsets are removed after the equality test; both points shift by the same amount,
			// so the test gives the same answer either way.
			tileY -= yOffset;
			targetX -= xOffset;
			tileX -= xOffset;
			targetY -= yOffset;
			if (type == 0) {
				// With rotation 0 the wall sits on the target's low-x edge, so a mover at x - 1 is
				// on the wall's side and succeeds without a flag test. For example, target (10,10)
				// and mover (9,10) gives true.
				if (rotation == 0) {
					if (targetX - 1 == tileX && targetY == tileY)
						return true;
					// 0x1280120 combines the low-y edge bit 0x20 with 0x100, 0x200000, 0x80000 and
					// 0x1000000, and all must be clear on the mover's tile for it to step down
					// into the target. 0x1280102, 0x1280108 and 0x1280180 swap in the edge bit for
					// the other three directions.
					if (tileX == targetX && targetY + 1 == tileY && (flags[tileX][tileY] & 0x1280120) == 0)
						return true;
					if (targetX == tileX && tileY == targetY - 1 && (0x1280102 & flags[tileX][tileY]) == 0)
						return true;
				} else if (rotation == 1) {
					if (targetX == tileX && targetY + 1 == tileY)
						return true;
					if (targetX - 1 == tileX && tileY == targetY && (flags[tileX][tileY] & 0x1280108) == 0)
						return true;
					if (tileX == targetX + 1 && tileY == targetY && (flags[tileX][tileY] & 0x1280180) == 0)
						return true;
				} else if (rotation == 2) {
					if (tileX == targetX + 1 && tileY == targetY)
						return true;
					if (tileX == targetX && tileY == targetY + 1 && (flags[tileX][tileY] & 0x1280120) == 0)
						return true;
					if (targetX == tileX && targetY - 1 == tileY && (flags[tileX][tileY] & 0x1280102) == 0)
						return true;
				} else if (rotation == 3) {
					if (targetX == tileX && targetY - 1 == tileY)
						return true;
					if (targetX - 1 == tileX && targetY == tileY && (flags[tileX][tileY] & 0x1280108) == 0)
						return true;
					if (tileX == targetX + 1 && tileY == targetY && (0x1280180 & flags[tileX][tileY]) == 0)
						return true;
				}
			}
			// Type 2 covers two edges. The two neighbours on those sides, which change with
			// rotation, return true outright, and the other two need the full blocking mask clear.
			if (type == 2) {
				if (rotation == 0) {
					if (tileX == targetX - 1 && targetY == tileY)
						return true;
					if (targetX == tileX && tileY == targetY + 1)
						return true;
					if (tileX == targetX + 1 && targetY == tileY && (flags[tileX][tileY] & 0x1280180) == 0)
						return true;
					if (targetX == tileX && targetY - 1 == tileY && (0x1280102 & flags[tileX][tileY]) == 0)
						return true;
				} else if (rotation == 1) {
					if (tileX == targetX - 1 && targetY == tileY && (flags[tileX][tileY] & 0x1280108) == 0)
						return true;
					if (targetX == tileX && targetY + 1 == tileY)
						return true;
					if (tileX == targetX + 1 && tileY == targetY)
						return true;
					if (tileX == targetX && tileY == targetY - 1 && (flags[tileX][tileY] & 0x1280102) == 0)
						return true;
				} else if (rotation == 2) {
					if (tileX == targetX - 1 && targetY == tileY && (flags[tileX][tileY] & 0x1280108) == 0)
						return true;
					if (targetX == tileX && targetY + 1 == tileY && (0x1280120 & flags[tileX][tileY]) == 0)
						return true;
					if (targetX + 1 == tileX && tileY == targetY)
						return true;
					if (tileX == targetX && tileY == targetY - 1)
						return true;
				} else if (rotation == 3) {
					if (tileX == targetX - 1 && targetY == tileY)
						return true;
					if (tileX == targetX && targetY + 1 == tileY && (0x1280120 & flags[tileX][tileY]) == 0)
						return true;
					if (targetX + 1 == tileX && targetY == tileY && (0x1280180 & flags[tileX][tileY]) == 0)
						return true;
					if (tileX == targetX && targetY - 1 == tileY)
						return true;
				}
			}
			// Type 9 accepts all four neighbours, each tested only against the single edge bit
			// facing the target, with no object or other bits.
			if (type == 9) {
				if (targetX == tileX && tileY == targetY + 1 && (0x20 & flags[tileX][tileY]) == 0)
					return true;
				if (targetX == tileX && targetY - 1 == tileY && (2 & flags[tileX][tileY]) == 0)
					return true;
				if (tileX == targetX - 1 && tileY == targetY && (8 & flags[tileX][tileY]) == 0)
					return true;
				if (targetX + 1 == tileX && targetY == tileY && (flags[tileX][tileY] & 0x80) == 0)
					return true;
			}
			return false;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(
					ex,
					"ad.D(" + tileX + ',' + flag + ',' + type + ',' + targetY
							+ ',' + tileY + ',' + rotation + ',' + targetX + ')');
		}
	}

	/**
	 * Marks a wall on its tile and mirrors it onto the neighbour across each covered edge, so a
	 * step is blocked from either side. Type 0 sets one edge, types 1 and 3 set one corner plus
	 * the opposite corner on the diagonal neighbour, and type 2 sets two edges. Rotation turns the
	 * wall in quarter steps: for type 0 the edges are 0x80 (low x), 0x2 (high y), 0x8 (high x) and
	 * 0x20 (low y) for rotations 0 to 3.
	 */
	final void addWallEdges(int tileY, int type, int rotation, int tileX,
			boolean blocksProjectiles, byte check) {
		try {
			tileY -= yOffset;
			lineOfSightCount++;
			if (check != 95)
				sidebarHoverId = 47;
			tileX -= xOffset;
			if (type == 0) {
				if (~rotation == -1) {
					addFlags(true, tileX, tileY, 128);
					addFlags(true, (tileX - 1), tileY, 8);
				}
				if (~rotation == -2) {
					addFlags(true, tileX, tileY, 2);
					addFlags(true, tileX, (1 + tileY), 32);
				}
				if (rotation == 2) {
					addFlags(true, tileX, tileY, 8);
					addFlags(true, (tileX + 1), tileY, 128);
				}
				if (~rotation == -4) {
					addFlags(true, tileX, tileY, 32);
					addFlags(true, tileX, (tileY - 1), 2);
				}
			}
			// Corner bits: 0x1 is low-x/high-y, 0x4 high-x/high-y, 0x10 high-x/low-y and 0x40
			// low-x/low-y. Each pairs with the opposite corner on the diagonal tile; rotation 0
			// puts 0x1 on (x,y) and 0x10 on (x-1,y+1).
			if (~type == -2 || type == 3) {
				if (rotation == 0) {
					addFlags(true, tileX, tileY, 1);
					addFlags(true, (-1 + tileX), (1 + tileY), 16);
				}
				if ((rotation == 1)) {
					addFlags(true, tileX, tileY, 4);
					addFlags(true, (1 + tileX), (tileY + 1), 64);
				}
				if (~rotation == -3) {
					addFlags(true, tileX, tileY, 16);
					addFlags(true, (tileX + 1), (tileY + -1), 1);
				}
				if (~rotation == -4) {
					addFlags(true, tileX, tileY, 64);
					addFlags(true, (-1 + tileX), (tileY - 1), 4);
				}
			}
			// The type 2 masks are sums of two edges, for example 130 = 0x80 + 0x2 for rotation 0,
			// with each edge also set on its neighbour.
			if ((type == 2)) {
				if ((rotation == 0)) {
					addFlags(true, tileX, tileY, 130);
					addFlags(true, (-1 + tileX), tileY, 8);
					addFlags(true, tileX, (1 + tileY), 32);
				}
				if ((rotation == 1)) {
					addFlags(true, tileX, tileY, 10);
					addFlags(true, tileX, (1 + tileY), 32);
					addFlags(true, (1 + tileX), tileY, 128);
				}
				if ((rotation == 2)) {
					addFlags(true, tileX, tileY, 40);
					addFlags(true, (tileX + 1), tileY, 128);
					addFlags(true, tileX, (-1 + tileY), 2);
				}
				if ((rotation == 3)) {
					addFlags(true, tileX, tileY, 160);
					addFlags(true, tileX, (tileY - 1), 2);
					addFlags(true, (tileX - 1), tileY, 8);
				}
			}
			// Each projectile bit is the movement bit shifted left 9 (65536 = 0x80 << 9, 66560 =
			// 130 << 9). They are set only when blocksProjectiles is true.
			if (!blocksProjectiles)
				return;
			if (type == 0) {
				if (rotation == 0) {
					addFlags(true, tileX, tileY, 65536);
					addFlags(true, (-1 + tileX), tileY, 4096);
				}
				if (rotation == 1) {
					addFlags(true, tileX, tileY, 1024);
					addFlags(true, tileX, (tileY + 1), 16384);
				}
				if (~rotation == -3) {
					addFlags(true, tileX, tileY, 4096);
					addFlags(true, (1 + tileX), tileY, 65536);
				}
				if (~rotation == -4) {
					addFlags(true, tileX, tileY, 16384);
					addFlags(true, tileX, (-1 + tileY), 1024);
				}
			}
			if (type == 1 || type == 3) {
				if (rotation == 0) {
					addFlags(true, tileX, tileY, 512);
					addFlags(true, (-1 + tileX), (tileY + 1), 8192);
				}
				if (~rotation == -2) {
					addFlags(true, tileX, tileY, 2048);
					addFlags(true, (1 + tileX), (tileY + 1), 32768);
				}
				if (~rotation == -3) {
					addFlags(true, tileX, tileY, 8192);
					addFlags(true, (1 + tileX), (tileY - 1), 512);
				}
				if (~rotation == -4) {
					addFlags(true, tileX, tileY, 32768);
					addFlags(true, (-1 + tileX), (-1 + tileY), 2048);
				}
			}
			if (~type != -3)
				return;
			if (rotation == 0) {
				addFlags(true, tileX, tileY, 66560);
				addFlags(true, (-1 + tileX), tileY, 4096);
				addFlags(true, tileX, (tileY + 1), 16384);
			}
			if (rotation == 1) {
				addFlags(true, tileX, tileY, 5120);
				addFlags(true, tileX, (tileY + 1), 16384);
				addFlags(true, (tileX + 1), tileY, 65536);
			}
			if (rotation == 2) {
				addFlags(true, tileX, tileY, 20480);
				addFlags(true, (tileX + 1), tileY, 65536);
				addFlags(true, tileX, (-1 + tileY), 1024);
			}
			if (~rotation != -4)
				return;
			addFlags(true, tileX, tileY, 81920);
			addFlags(true, tileX, (tileY - 1), 1024);
			addFlags(true, (tileX - 1), tileY, 4096);
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(
					ex,
					"ad.G(" + tileY + ',' + type + ',' + rotation + ',' + tileX + ','
							+ blocksProjectiles + ',' + check + ')');
		}
	}

	/**
	 * ORs 0x200000 into one tile. Every reach mask in reachesWall includes that bit, and
	 * unmarkBlocked clears it.
	 */
	final void markBlocked(byte check, int tileY, int tileX) {
		try {
			tileY -= yOffset;
			markCount++;
			tileX -= xOffset;
			if (check != -28)
				width = -24;
			flags[tileX][tileY] = UnderlayDefinition.bitOr(flags[tileX][tileY], 2097152);
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(
					ex,
					"ad.N(" + check + ',' + tileY + ',' + tileX + ')');
		}
	}

	/**
	 * Releases static text and byte references. With a check other than -19156 it clears only the
	 * first three, so fallbackText and the other texts stay.
	 */
	public static void clearCaches(int check) {
		try {
			nameChars = null;
			lock = null;
			continueText = null;
			if (check != -19156)
				return;
			alternateText = null;
			loadingText = null;
			fallbackText = null;
			wrapperRef = null;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ad.B(" + check + ')');
		}
	}

	/**
	 * Tells whether (tileX, tileY) lies inside the rectangle that starts at (areaX, areaY) and
	 * spans areaWidth by areaHeight, or sits beside one of its sides and can step in. Each side
	 * test needs the mover's edge bit facing the area clear, and one bit of surroundings clear: 8
	 * for the low-x side, 2 for high-x, 4 for low-y and 1 for high-y. For example, areaX 10 and
	 * width 2 give maxX 11, and a mover at x 9 uses the low-x test.
	 */
	final boolean reachesArea(int check, int areaHeight, int areaX, int areaWidth,
			int areaY, int surroundings, int tileY, int tileX) {
		try {
			testCount++;
			if (check > -3)
				reachesArea(67, -89, 45, -123, -39, -109, -38, -78);
			int maxX = (areaX + areaWidth) - 1;
			int maxY = areaY + areaHeight - 1;
			if ((~tileX <= ~areaX) && (~tileX >= ~maxX) && (~tileY <= ~areaY)
					&& (maxY >= tileY))
				return true;
			// ~a == ~b means a == b, and ~a <= ~b means a >= b. The range tests compare world
			// coordinates; only the flags index subtracts the offsets.
			if ((~tileX == ~(areaX - 1)) && (~tileY <= ~areaY)
					&& (~maxY <= ~tileY)
					&& ((flags[tileX - xOffset][tileY + -yOffset] & 8) == 0)
					&& ((~(surroundings & 8)) == -1))
				return true;
			if ((~(maxX + 1) == ~tileX) && (~tileY <= ~areaY) && (tileY <= maxY)
					&& ((flags[tileX - xOffset][tileY + -yOffset] & 0x80) == 0)
					&& ((~(2 & surroundings)) == -1))
				return true;
			if ((~tileY == ~(areaY - 1)) && (~tileX <= ~areaX) && (~tileX >= ~maxX)
					&& ((~(flags[tileX - xOffset][tileY - yOffset] & 2)) == -1)
					&& ((surroundings & 4) == 0))
				return true;
			if ((~(1 + maxY) == ~tileY) && (~areaX >= ~tileX)
					&& (~maxX <= ~tileX)
					&& ((flags[-xOffset + tileX][tileY - yOffset] & 0x20) == 0)
					&& ((~(1 & surroundings)) == -1))
				return true;
			return false;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(
					ex,
					"ad.K(" + check + ',' + areaHeight + ',' + areaX + ',' + areaWidth + ','
							+ areaY + ',' + surroundings + ',' + tileY + ',' + tileX + ')');
		}
	}

	/**
	 * Clears mask on one cell using the keep-mask 0xFFFFFF - mask; for 128 that is 0xFFFF7F, every
	 * bit below 24 except the mask. Bits from 0x1000000 upward lie outside every keep-mask, so
	 * initFlags' interior value 0x1000000 goes too. Any check other than 124 leaves the cell
	 * alone, and every caller passes 124.
	 */
	private final void removeFlags(int tileY, int mask, int tileX,
			byte check) {
		try {
			if (check != 124) {
				return;
			}
			flags[tileX][tileY] = HuffmanCodec.and(flags[tileX][tileY],
					-mask + 16777215);
			privateOpCount++;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(
					ex,
					"ad.M(" + tileY + ',' + mask + ',' + tileX + ',' + check
							+ ')');
		}
	}

	/**
	 * Smooths NameHashTable.noise over a 3-by-3 block: the four corners count 1/16 each, the four
	 * side cells 1/8 each and the centre 1/4, which adds up to a weight of 1. Any check other than
	 * 0 returns 56.
	 */
	static final int smoothedNoise(int check, int x, int y) {
		try {
			bCallCount++;
			int corners = NameHashTable.noise(x - 1, y - 1, 37821)
					+ NameHashTable.noise(x + 1, y - 1, 37821)
					+ NameHashTable.noise(x - 1, y + 1, 37821)
					+ NameHashTable.noise(x + 1, y + 1, 37821);
			if (0 != check)
				return 56;
			int sides = NameHashTable.noise(x - 1, y, 37821)
					+ NameHashTable.noise(x + 1, y, 37821)
					- (-NameHashTable.noise(x, y - 1, 37821) + (-NameHashTable
							.noise(x, y + 1, 37821)));
			int center = (NameHashTable.noise(x, y, 37821));
			// corners / 16 - (-(sides / 8) - center / 4) equals corners / 16 + sides / 8 + center
			// / 4, with each part truncated on its own. If all nine samples are 100, the result is
			// 25 + 50 + 25 = 100.
			return (corners / 16 - (-(sides / 8) - center / 4));
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ad.A(" + check + ',' + x + ','
					+ y + ')');
		}
	}

	/**
	 * Allocates the grid with both offsets at 0 and seeds it through initFlags. 16777216 equals
	 * 0x1000000, the only value for which initFlags fills anything.
	 */
	CollisionMap(int width, int height) {
		try {
			this.height = height;
			yOffset = 0;
			xOffset = 0;
			this.width = width;
			flags = new int[this.width][this.height];
			initFlags(16777216);
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ad.<init>(" + width + ',' + height
					+ ')');
		}
	}

	/**
	 * Tells whether a mover can interact with a decoration of type 6, 7 or 8 at (targetX,
	 * targetY). Standing on its tile counts. Otherwise only the side neighbours opened by the type
	 * and rotation qualify, each needing just the single edge bit it crosses to be clear. Other
	 * types return false.
	 */
	final boolean reachesDecoration(int targetY, int rotation, int tileY, int targetX,
			int tileX, byte check, int type) {
		try {
			blockedCheckCount++;
			if ((targetX == tileX) && (tileY == targetY)) {
				return true;
			}
			tileY -= yOffset;
			targetX -= xOffset;
			// throws ArithmeticException when (37 - check) / 56 is zero
			int guard = (-23 / ((37 - check) / 56));
			tileX -= xOffset;
			targetY -= yOffset;
			// Types 6 and 7 share one rotation table; type 7 is first turned by two quarter steps
			// with & 0x3 to wrap, so rotation 3 becomes 1. Each rotation opens two neighbours, for
			// example rotation 0 opens x + 1 and y - 1.
			if ((~type == -7) || (~type == -8)) {
				if (type == 7) {
					rotation = rotation + 2 & 0x3;
				}
				if (rotation == 0) {
					if ((tileX == targetX + 1) && (targetY == tileY)
							&& ((flags[tileX][tileY] & 0x80) == 0)) {
						return true;
					}
					if ((tileX == targetX) && (tileY == targetY - 1)
							&& ((flags[tileX][tileY] & 0x2) == 0)) {
						return true;
					}
				} else if (rotation == 1) {
					if ((tileX == targetX - 1) && (tileY == targetY)
							&& ((flags[tileX][tileY] & 0x8) == 0)) {
						return true;
					}
					if ((targetX == tileX) && (targetY - 1 == tileY)
							&& ((flags[tileX][tileY] & 0x2) == 0)) {
						return true;
					}
				} else if (rotation == 2) {
					if ((targetX - 1 == tileX) && (tileY == targetY)
							&& ((flags[tileX][tileY] & 0x8) == 0)) {
						return true;
					}
					if ((tileX == targetX) && (tileY == 1 + targetY)
							&& ((flags[tileX][tileY] & 0x20) == 0)) {
						return true;
					}
				} else if (rotation == 3) {
					if ((targetX + 1 == tileX) && (targetY == tileY)
							&& ((flags[tileX][tileY] & 0x80) == 0)) {
						return true;
					}
					if ((targetX == tileX) && (targetY + 1 == tileY)
							&& ((flags[tileX][tileY] & 0x20) == 0)) {
						return true;
					}
				}
			}
			// ~type == -9 means type 8, which opens all four side neighbours with the same
			// single-bit tests as type 9 in reachesWall.
			if (~type == -9) {
				if ((targetX == tileX) && (targetY + 1 == tileY)
						&& ((flags[tileX][tileY] & 0x20) == 0)) {
					return true;
				}
				if ((tileX == targetX) && (targetY - 1 == tileY)
						&& ((flags[tileX][tileY] & 0x2) == 0)) {
					return true;
				}
				if ((targetX - 1 == tileX) && (tileY == targetY)
						&& ((flags[tileX][tileY] & 0x8) == 0)) {
					return true;
				}
				if ((tileX == 1 + targetX) && (targetY == tileY)
						&& ((flags[tileX][tileY] & 0x80) == 0)) {
					return true;
				}
			}
			return false;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(
					ex,
					"ad.H(" + targetY + ',' + rotation + ',' + tileY + ',' + targetX + ','
							+ tileX + ',' + check + ',' + type + ')');
		}
	}

	static Object lock = new Object();
	static int sidebarHoverId;
	/**
	 * Built once by StringDecoder.buildEncodedText when the class loads; clearCaches drops it only
	 * when its check is -19156.
	 */
	static EncodedString loadingText = StringDecoder.buildEncodedText(-11538, "Konfig geladen)3");
	static int splitPrivateChat = 0;
	// Steps of Renderable.elapsed per quarter decay in ItemDefinition.drainEnergy; must stay above 0
	// or that loop never ends.
	static int interval = 1;
	// Texts that ClientState.applyConfig copies between classes.
	static EncodedString titleText;
	static EncodedString captionText;
	static ErrorWrapper wrapperRef;
	static EncodedString continueText;
	static int lastMask;
	static byte[] nameChars;
	static EncodedString alternateText;
	private static EncodedString fallbackText;
	static int lastTile;

	static {
		sidebarHoverId = -1;
		// Byte table filled when the class loads; clearCaches sets it to null on every call.
		nameChars = new byte[] { (byte) 95, (byte) 97, (byte) 98,
				(byte) 99, (byte) 100, (byte) 101, (byte) 102, (byte) 103,
				(byte) 104, (byte) 105, (byte) 106, (byte) 107, (byte) 108,
				(byte) 109, (byte) 110, (byte) 111, (byte) 112, (byte) 113,
				(byte) 114, (byte) 115, (byte) 116, (byte) 117, (byte) 118,
				(byte) 119, (byte) 120, (byte) 121, (byte) 122, (byte) 48,
				(byte) 49, (byte) 50, (byte) 51, (byte) 52, (byte) 53, (byte) 54,
				(byte) 55, (byte) 56, (byte) 57 };
		// continueText starts out as the same object as fallbackText. clearCaches nulls
		// continueText for any check, but fallbackText only for -19156.
		fallbackText = StringDecoder.buildEncodedText(-11538, "Continue");
		continueText = fallbackText;
		alternateText = StringDecoder.buildEncodedText(-11538, "(X");
	}
}
