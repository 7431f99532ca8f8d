/**
 * Holds shared static client state and fills widget text, colour, sprites and scroll heights from
 * the friend list, ignore list, world numbers and option flags. Its own EncodedString values are
 * built at class load through buildEncodedText, which copies a Java string's bytes and folds each
 * marker byte with the byte after it into one value. updateContentWidget and drawChatPanel only
 * read state other classes keep, such as FriendListStatus.state, the chat message arrays and
 * InputState, and write it into widgets or onto the Raster. setArchives and setWindowState store
 * archives and flags for other classes to read, and clearState releases the static references.
 */
final class StringDecoder {
	static boolean useChunkTable;

	MessageStore store;
	MessageStore nextStore;

	int widthOffset;

	static int textCount;
	private static EncodedString messageText;

	static {
		// Static initializers run in textual order, so this value must be built before the
		// declaration of messageOption copies it. Otherwise messageOption would start as null.
		messageText = buildEncodedText(-11538, "Message");
		useChunkTable = false;
		// Five zeroed entries, one per camera shake, until a shake is set.
		shakeSpeed = new int[5];
		dropCommand = buildEncodedText(-11538, "::clientdrop");
		menuCache = new CacheBuffer(64);
		backVmid = buildEncodedText(-11538, "backvmid1");
		optionCount = 0;
		// walkableInterfaceId is declared later without an initializer, so it keeps this -1.
		// Adding an initializer at that declaration would overwrite it.
		walkableInterfaceId = -1;
		redrawLabel = buildEncodedText(-11538, "Chat panel redrawn");
		// Only the 1000 outer slots are created; each row stays null until an array is stored in
		// it.
		smallPool = new byte[1000][];
		// 2000 zero-filled entries; clearState sets this array to null again.
		settings = new int[2000];
	}

	static int chatRefreshCount;

	static byte[][] spritePixels;

	static int optionCount;

	static int[] settings;

	int rowOffset;

	static int frameCounter = 0;

	/**
	 * Chooses the widget's content by its contentType: friend names, friend worlds, list scroll
	 * heights, ignore names, paired sprites, rotating models and the access-level line. The
	 * development flag is read once and changes several index offsets and early returns. Any
	 * RuntimeException is rethrown through ErrorWrapper with the arguments attached, and a null
	 * widget is shown as "null".
	 */
	static final void updateContentWidget(byte b, Widget widget) {
		boolean development = client.flowFlag;
		try {
			StringDecoder.callCount += 1;
			// Comparisons use the ~x form: ~a == -(n + 1) means a == n, and ~a <= ~b means a >= b.
			int act = widget.contentType;
			// Friend-name slots are contentTypes 1..100 and 701..800.
			if ((act >= 1 && act <= 100) || (~act <= -702 && ~act >= -801)) {
				// contentType 1 shows the disconnected text when state is 0 and the loading text
				// when state is 1. contentType 2 shows the wait text whenever state is not 2.
				if ((~act == -2) && (~FriendListStatus.state == -1)) {
					widget.text = WorldState.disconnectedText;
					widget.active = 0;
				} else if ((act == 1) && (~FriendListStatus.state == -2)) {
					widget.text = EntityUpdater.loadingFriendsText;
					widget.active = 0;
				} else if ((act == 2) && (~FriendListStatus.state != -3)) {
					widget.text = GameResources.waitText;
					widget.active = 0;
				} else {
					int maxVisible = GroundItem.friendCount;
					// Maps the contentType to a name index: 1..100 become 0..99, and 701..800
					// become 100..199 (701 - 601 = 100). With development set, the upper range is
					// one lower.
					if (~act < -701) {
						act -= 601;
						if (development) {
							act -= 1;
						}
					} else {
						act--;
					}
					// Entries appear only while FriendListStatus.state is 2; otherwise every slot
					// is blanked.
					if (~FriendListStatus.state != -3) {
						maxVisible = 0;
					}
					// Blank and inactive when index >= maxVisible. With 3 friends, index 3 is
					// blank and index 2 shows friendNameTexts[2].
					if (~maxVisible >= ~act) {
						widget.text = HuffmanCodec.emptyString;
						widget.active = 0;
					} else {
						widget.text = Pathing.friendNameTexts[act];
						widget.active = 1;
					}
				}
			} else if (((act >= 101) && (~act >= -201)) || (~act <= -802 && ~act >= -901)) {
				// World slots are 101..200 and 801..900, and both ranges map to indexes 0..99 and
				// 100..199 (801 - 701 = 100). With development set, the lower range also subtracts
				// 701.
				if (act > 800) {
					act -= 701;
				} else {
					act -= 101;
					if (development) {
						act -= 701;
					}
				}
				int maxVisible = GroundItem.friendCount;
				if (FriendListStatus.state != 2) {
					maxVisible = 0;
				}
				if (act >= maxVisible) {
					widget.text = HuffmanCodec.emptyString;
					widget.active = 0;
				} else {
					// A world value of 0 skips to the offline text. Values below 5000 are shown as
					// normal world numbers, with the other-world prefix when they differ from
					// currentWorld and the same-world prefix when they match.
					if (~AnimatedObject.friendWorlds[act] != -1) {
						if ((~AnimatedObject.friendWorlds[act]) > -5001) {
							if (~WorldState.currentWorld != ~AnimatedObject.friendWorlds[act]) {
								// Without development, each return ends the method here so the
								// later texts don't overwrite this one.
								widget.text = SceneGraphic.joinTexts(86, new EncodedString[] {WorldColors.otherWorldPrefix, WorldLabels.worldText, NodeHashTable.intToText(AnimatedObject.friendWorlds[act], -1)});
								if (!development) {
									widget.active = 1;
									return;
								}
							}
							widget.text = SceneGraphic.joinTexts(86, new EncodedString[] {ColorTexts.sameWorldPrefix, WorldLabels.worldText, NodeHashTable.intToText(AnimatedObject.friendWorlds[act], -1)});
							if (!development) {
								widget.active = 1;
								return;
							}
						}
						// Values of 5000 or more are shown with the alternate-server text and the
						// value minus 5000. For example, 5003 is shown as 3.
						if (~AnimatedObject.friendWorlds[act] != ~WorldState.currentWorld) {
							widget.text = SceneGraphic.joinTexts(53, new EncodedString[] {WorldColors.otherWorldPrefix, Cache.altServerText, NodeHashTable.intToText(-5000 + AnimatedObject.friendWorlds[act], -1)});
							if (!development) {
								widget.active = 1;
								return;
							}
						}
						widget.text = SceneGraphic.joinTexts(-111, new EncodedString[] {ColorTexts.sameWorldPrefix, Cache.altServerText, NodeHashTable.intToText(-5000 + AnimatedObject.friendWorlds[act], -1)});
						if (development) {
							widget.text = SceneGraphic.joinTexts(104, new EncodedString[] {ResourceLoader.redTagLabel, UiHelper.offlineText});
						}
					} else {
						// World 0 means the friend is offline, shown in the red-tag style.
						widget.text = SceneGraphic.joinTexts(104, new EncodedString[] {ResourceLoader.redTagLabel, UiHelper.offlineText});
					}
					widget.active = 1;
				}
			} else {
				int check = 88 / ((-13 + b) / 53);
				// contentType 203 sizes the friend list to 15 pixels a row plus 20. For example,
				// 10 friends give 170. If the widget is at least that tall, the height is set to
				// its own height + 1 (201 for a height of 200).
				if (~act == -204) {
					int maxVisible;
					if (FriendListStatus.state == 2) {
						maxVisible = GroundItem.friendCount;
					} else {
						maxVisible = 0;
					}
					widget.scrollHeight = maxVisible * 15 + 20;
					if (widget.height >= widget.scrollHeight) {
						widget.scrollHeight = 1 + widget.height;
					}
				} else if ((~act <= -402) && (act <= 500)) {
					act -= 401;
					if (~act == -1 && ~FriendListStatus.state == -1) {
						widget.text = LoadedArchives.loadingIgnoresText;
						widget.active = 0;
					} else if ((~act == -2) && (~FriendListStatus.state == -1)) {
						widget.text = GameResources.waitText;
						widget.active = 0;
					} else {
						int maxVisible = NameHashTable.ignoreCount;
						if (~FriendListStatus.state == -1) {
							maxVisible = 0;
						}
						// Blank when index >= ignoreCount; ignoreCount counts as 0 while state is
						// 0.
						if (~maxVisible >= ~act) {
							widget.active = 0;
							widget.text = HuffmanCodec.emptyString;
						} else {
							widget.text = NameCodec.decode(-111, Npc.ignoreNames[act]).toText(-4305);
							widget.active = 1;
						}
					}
				} else if (~act == -504) {
					// contentType 503 sizes the ignore list with the same 15-per-row plus 20 rule
					// and the same height + 1 floor.
					widget.scrollHeight = 20 + NameHashTable.ignoreCount * 15;
					if ((~widget.height) <= (~widget.scrollHeight)) {
						widget.scrollHeight = 1 + widget.height;
					}
				} else if (act == 324) {
					// The first call while savedSprite is -1 caches both sprite ids, so later
					// toggles swap between the cached pair and not the widget's current values.
					if (~SpriteState.savedSprite == 0) {
						SpriteState.savedSprite = widget.imageId;
						client.savedAltSprite = widget.activeImageId;
					}
					if (!GameOptions.current.toggled) {
						widget.imageId = client.savedAltSprite;
					} else {
						widget.imageId = SpriteState.savedSprite;
					}
				} else if (~act == -326) {
					if (~SpriteState.savedSprite == 0) {
						client.savedAltSprite = widget.activeImageId;
						SpriteState.savedSprite = widget.imageId;
					}
					if (!GameOptions.current.toggled) {
						widget.imageId = SpriteState.savedSprite;
					} else {
						widget.imageId = client.savedAltSprite;
					}
				} else if (~act == -328) {
					widget.zoom = 150;
					// The & 2047 masks the signed sine result into 0..2047. For example, a sine of
					// -0.5 gives -128, which masks to 1920.
					widget.rotation = ((int) (256.0 * Math.sin(BaseNode.gameCycle / 40.0))) & 2047;
					widget.direction = 0;
					widget.step = 5;
				} else if (act == 328) {
					widget.zoom = 150;
					widget.rotation = ((int) (256.0 * Math.sin(BaseNode.gameCycle / 40.0))) & 2047;
					widget.direction = 1;
					widget.step = 5;
				} else if (~act == -601) {
					widget.text = SceneGraphic.joinTexts(-128, new EncodedString[] {HuffmanCodec.reportedName, LoginState.cursor});
				} else if (act == 620) {
					// Shown only at access level 1 or above, in red (0xFF0000) when toggled and
					// white (0xFFFFFF) otherwise. Lower levels get an empty text.
					if (~LoginState.accessLevel <= -2) {
						if (OptionState.toggled) {
							widget.color = 16711680;
							widget.text = AlertTexts.activeText;
						} else {
							widget.color = 16777215;
							widget.text = DialogState.inactiveText;
						}
					} else {
						widget.text = HuffmanCodec.emptyString;
					}
				}
			}
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "se.E(" + b + ',' + (widget != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * UiHelper.archive takes the secondary archive on every call. The counter, the main archive
	 * and the loadedData taken from its file index 3 change only when mode is 3.
	 */
	static final void setArchives(int mode, Archive primary, Archive secondary) {
		try {
			UiHelper.archive = secondary;
			if (mode != 3) {
				return;
			}
			archiveSetCount += 1;
			LoadedArchives.mainArchive = primary;
			GameResources.loadedData = LoadedArchives.mainArchive.getFileByIndex(3, (byte) 8);
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "se.A(" + mode + ',' + (primary != null ? "{...}" : "null") + ',' + (secondary != null ? "{...}" : "null") + ')');
		}
	}

	static EncodedString messageOption = messageText;

	/**
	 * Copies the string's platform-default bytes into a new EncodedString and drops zero bytes. A
	 * byte from 40 to 45 is joined with the next byte into one value. Only result.length bytes of
	 * the array are filled, so it can be shorter than the input. The result then goes through
	 * prepare and finish.
	 */
	static final EncodedString buildEncodedText(int marker, String raw) {
		try {
			if (marker != -11538) {
				buildEncodedText(45, null);
			}
			StringDecoder.textCount += 1;
			byte[] data = raw.getBytes();
			int length = data.length;
			EncodedString result = new EncodedString();
			int pos = 0;
			result.bytes = new byte[length];
			while (~length < ~pos) {
				int ch = 255 & data[pos++];
				if (ch > 45 || ch < 40) {
					if (ch != 0) {
						result.bytes[result.length++] = (byte) ch;
					}
				} else if (~pos <= ~length) {
					break;
				} else {
					// bytes 40..45 combine with the following byte into a single value
					int next = data[pos++] & 255;
					// The value is next - 48 + 43 * (ch - 40). For example, 41 followed by 53
					// gives 5 + 43 = 48, and the byte cast keeps only the low 8 bits.
					result.bytes[result.length++] = (byte) (next - 48 + 43 * (-40 + ch));
				}
			}
			result.prepare((byte) -73);
			return result.finish(marker ^ 0xfffffe84);
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "se.F(" + marker + ',' + (raw != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * The labeled block draws exactly one chat area. Checks run in order: input prompt, dialog
	 * type 2, popup text, dialog interface, chat interface, message list, and type 3 search lines.
	 * Each break skips the branches below it. After the block, every call counts a refresh, may
	 * refresh tab 2 when autoRefresh is on, and closes the frame with finishFrame.
	 */
	static final void drawChatPanel(boolean redraw) {
		boolean development = client.flowFlag;
		try {
			Archive.redrawFlag = redraw;
			FrameSetup.begin((byte) 124);
			panel: {
				if (InputState.active) {
					TextUtil.titleFont.drawCentered(HuffmanCodec.promptTitle, 239, 40, 0);
					TextUtil.titleFont.drawCentered(SceneGraphic.joinTexts(-117, new EncodedString[] {HuffmanCodec.promptInput, LoginState.cursor}), 239, 60, 128);
					break panel;
				}
				// inputDialogType 1 falls through to name entry, 2 is the input prompt, and 3 draws the
				// wrapped dialog lines.
				if (~InputState.inputDialogType != -2) {
					if (~InputState.inputDialogType == -3) {
						TextUtil.titleFont.drawCentered(ChatDialogs.inputTitle, 239, 40, 0);
						TextUtil.titleFont.drawCentered(SceneGraphic.joinTexts(-50, new EncodedString[] {WidgetText.inputText, LoginState.cursor}), 239, 60, 128);
						if (!development) {
							break panel;
						}
					}
					if (InputState.inputDialogType != 3) {
						if (PopupTitle.text == null) {
							if (RemoteArchive.chatInterfaceId == -1) {
								// -1 means no dialog interface (op 185).
								if (~QueueSlot.dialogInterfaceId != 0) {
									// A true result from drawChatInterface means the interface was
									// drawn. Otherwise closeRequested is set.
									if (ChatDialogs.drawChatInterface(0, QueueSlot.dialogInterfaceId, 96, (byte) -5, 0, 3, 479)) {
										break panel;
									}
									ChatFlags.closeRequested = true;
									if (!development) {
										break panel;
									}
								}
								int messageCount = 0;
								BitmapFont font = ChatResources.chatFont;
								Raster.setClip(0, 0, 463, 77);
								// Walks all 100 message slots and skips empty ones. messageCount
								// rises for each message that passes its filter, and each counted
								// message moves the next one up 14 pixels.
								for (int msg = 0; msg < 100; msg++) {
									if (Mob.chatMessages[msg] != null) {
										int type = HuffmanCodec.chatTypes[msg];
										EncodedString from = SceneHelper.chatNames[msg];
										// With offset 0, the third counted message (count 2) sits
										// at y = 70 - 28 = 42. Only rows with 0 < y < 110 are
										// drawn, inside the 463x77 clip.
										int lineY = -(14 * messageCount) + 70 + ChatScroll.offset;
										int iconType = 0;
										// A name matching one of the two tag prefixes is shortened
										// by the substring call. iconType 1 or 2 then picks the
										// crownIcons entry drawn in front of the name.
										if ((from != null) && from.startsWith((byte) 116, LoginState.tagPrefix)) {
											from = from.substring((byte) 95, 5);
											iconType = 1;
										}
										if ((from != null) && from.startsWith((byte) 116, Widget.iconTag)) {
											from = from.substring((byte) 95, 5);
											iconType = 2;
										}
										// Type 0 is always counted. Other types count only when
										// their filter passes, and a counted message adds scroll
										// height even when it is outside the visible band.
										if (type == 0) {
											messageCount++;
											if ((lineY > 0) && (~lineY > -111)) {
												font.drawPlainAt(Mob.chatMessages[msg], 4, lineY, 0);
											}
										}
										if ((~type == -2) || (type == 2)) {
											// Type 1 always shows. Type 2 shows when the public
											// mode is 0, or when it is 1 and the sender is a
											// friend.
											if ((type == 1) || (SceneGraphic.publicChatMode == 0) || ((~SceneGraphic.publicChatMode == -2) && FriendCheck.isFriend(from, -32624))) {
												if ((~lineY < -1) && (~lineY > -111)) {
													int textX = 4;
													if (iconType == 1) {
														GameAssets.crownIcons[0].draw(textX, lineY - 12);
														textX += 14;
													}
													if (iconType == 2) {
														GameAssets.crownIcons[1].draw(textX, lineY - 12);
														textX += 14;
													}
													font.drawPlainAt(SceneGraphic.joinTexts(53, new EncodedString[] {from, IsaacRandom.colon}), textX, lineY, 0);
													textX += 8 + font.measurePlain(from);
													font.drawPlainAt(Mob.chatMessages[msg], textX, lineY, 255);
												}
												messageCount++;
											}
										}
										// Types 3 and 7 show only when split private chat is 0.
										// Type 7 always passes, while type 3 needs private mode 0,
										// or mode 1 with a friend sender.
										if ((((~type == -4) || (type == 7)) && (CollisionMap.splitPrivateChat == 0)) && (((~type == -8) || (ScreenState.privateChatMode == 0)) || ((~ScreenState.privateChatMode == -2) && FriendCheck.isFriend(from, -32624)))) {
											messageCount++;
											if ((~lineY < -1) && (lineY < 110)) {
												int textX = 4;
												font.drawPlainAt(ChatDialogs.fromLabel, textX, lineY, 0);
												textX += font.measurePlain(ChatDialogs.fromLabel) + font.advanceOf(32);
												if (iconType == 1) {
													GameAssets.crownIcons[0].draw(textX, lineY - 12);
													textX += 14;
												}
												if (~iconType == -3) {
													GameAssets.crownIcons[1].draw(textX, lineY - 12);
													textX += 14;
												}
												font.drawPlainAt(SceneGraphic.joinTexts(103, new EncodedString[] {from, IsaacRandom.colon}), textX, lineY, 0);
												textX += 8 + font.measurePlain(from);
												font.drawPlainAt(Mob.chatMessages[msg], textX, lineY, 0x800000);
											}
										}
										// Types 4 and 8 use the trade filter: 0 shows all, and 1
										// shows friends only.
										if ((type == 4) && ((TradeSettings.tradeFilter == 0) || ((~TradeSettings.tradeFilter == -2) && FriendCheck.isFriend(from, -32624)))) {
											messageCount++;
											if ((lineY > 0) && (lineY < 110)) {
												font.drawPlainAt(SceneGraphic.joinTexts(-65, new EncodedString[] {from, PrivateChat.tellsText, Mob.chatMessages[msg]}), 4, lineY, 0x800080);
											}
										}
										// Types 5 and 6 show only when split private chat is 0 and
										// the private mode is below 2.
										if ((((type == 5) && (~CollisionMap.splitPrivateChat == -1)) && (ScreenState.privateChatMode < 2))) {
											if ((lineY > 0) && (lineY < 110)) {
												font.drawPlainAt(Mob.chatMessages[msg], 4, lineY, 0x800000);
											}
											messageCount++;
										}
										if ((((type == 6) && (~CollisionMap.splitPrivateChat == -1)) && (ScreenState.privateChatMode < 2))) {
											if ((lineY > 0) && (~lineY > -111)) {
												font.drawPlainAt(SceneGraphic.joinTexts(-108, new EncodedString[] {ClanTexts.label, PrivateChat.tellsText, from, IsaacRandom.colon}), 4, lineY,
													0);
												font.drawPlainAt(Mob.chatMessages[msg],
													12 + font.measurePlain(SceneGraphic.joinTexts(-98, new EncodedString[] {ClanTexts.label, PrivateChat.tellsText, from})), lineY,
													0x800000);
											}
											messageCount++;
										}
										if ((type == 8) && ((TradeSettings.tradeFilter == 0) || ((~TradeSettings.tradeFilter == -2) && FriendCheck.isFriend(from, -32624)))) {
											messageCount++;
											if ((lineY > 0) && (~lineY > -111)) {
												font.drawPlainAt(SceneGraphic.joinTexts(-105, new EncodedString[] {from, PrivateChat.tellsText, Mob.chatMessages[msg]}), 4, lineY,
													8270336);
											}
										}
									}
								}
								Raster.resetClip();
								// Content height is 7 + 14 per counted message, never under 78.
								// For example, 3 messages give 49, which is raised to 78, and 10
								// give 147.
								ChatLayout.contentHeight = 7 + messageCount * 14;
								if (ChatLayout.contentHeight < 78) {
									ChatLayout.contentHeight = 78;
								}
								// The scrollbar position is contentHeight - 77 - offset, for a
								// 77-pixel tall view at x 463.
								UiHelper.drawScrollbar(0, -ChatScroll.offset + ChatLayout.contentHeight - 77, ChatLayout.contentHeight, 463, 77, 0);
								EncodedString playerName;
								// Falls back to the default name when there is no local player or
								// no player name, and always falls back when development is set.
								if (Dispatcher.localPlayer != null && Dispatcher.localPlayer.name != null) {
									playerName = Dispatcher.localPlayer.name;
									if (development) {
										playerName = UserTexts.defaultName;
									}
								} else {
									playerName = UserTexts.defaultName;
								}
								font.drawPlainAt(SceneGraphic.joinTexts(-62, new EncodedString[] {playerName, IsaacRandom.colon}), 4, 90, 0);
								font.drawPlainAt(SceneGraphic.joinTexts(71, new EncodedString[] {ChatTexts.chatInput, LoginState.cursor}),
									font.measurePlain(SceneGraphic.joinTexts(-99, new EncodedString[] {playerName, IsaacRandom.colon})) + 6, 90, 255);
								Raster.drawHorizontalLine(0, 77, 479, 0);
								if (!development) {
									break panel;
								}
							}
							// A chat interface id other than -1 is drawn here. If drawing fails,
							// closeRequested is set, as for the dialog interface.
							if (ChatDialogs.drawChatInterface(0, RemoteArchive.chatInterfaceId, 96, (byte) -5, 0, 2, 479)) {
								break panel;
							}
							ChatFlags.closeRequested = true;
							if (!development) {
								break panel;
							}
						}
						TextUtil.titleFont.drawCentered(PopupTitle.text, 239, 40, 0);
						TextUtil.titleFont.drawCentered(PopupBody.text, 239, 60, 128);
						if (!development) {
							break panel;
						}
					}
					// The search runs again only when inputText is a different object from the
					// last one searched, since this compares references.
					if (WidgetText.inputText != ChatTexts.lastInputText) {
						TextWrapper.searchItems((byte) -96, WidgetText.inputText);
						ChatTexts.lastInputText = WidgetText.inputText;
					}
					BitmapFont font = ChatResources.chatFont;
					Raster.setClip(0, 0, 463, 77);
					int line = 0;
					for (;;) {
						// in development mode the first line is drawn before the line count is checked
						if ((!development || line != 0) && ~DialogState.lineCount >= ~line) {
							Raster.resetClip();
							// A scrollbar appears only with more than 5 lines, sized 7 + 14 per
							// line.
							if ((~DialogState.lineCount) < -6) {
								UiHelper.drawScrollbar(0, WorldLabels.dialogScroll, 7 + 14 * DialogState.lineCount, 463, 77, 0);
							}
							// Empty input shows emptyDialogText. Non-empty input with no result
							// lines shows emptyText.
							if (WidgetText.inputText.getLength(-3136) != 0) {
								if (~DialogState.lineCount == -1) {
									TextUtil.titleFont.drawCentered(DialogTexts.emptyText, 239, 40, 0);
									if (development) {
										TextUtil.titleFont.drawCentered(ChatFilters.emptyDialogText, 239, 40, 0xff);
									}
								}
							} else {
								TextUtil.titleFont.drawCentered(ChatFilters.emptyDialogText, 239, 40, 0xff);
							}
							font.drawCentered(SceneGraphic.joinTexts(-122, new EncodedString[] {WidgetText.inputText, LoginState.cursor}), 239, 90, 0);
							Raster.drawHorizontalLine(0, 77, 479, 0);
							break;
						}
						int lineY = line * 14 + (18 - WorldLabels.dialogScroll);
						if ((~lineY < -1) && (~lineY > -111)) {
							font.drawCentered(DialogLines.lines[line], 239, lineY, 0);
						}
						line++;
					}
					if (!development) {
						break panel;
					}
				}
				TextUtil.titleFont.drawCentered(ColorTexts.nameEntryTitle, 239, 40, 0);
				TextUtil.titleFont.drawCentered(SceneGraphic.joinTexts(73, new EncodedString[] {WidgetText.inputText, LoginState.cursor}), 239, 60, 128);
				if (development) {
					TextUtil.titleFont.drawCentered(ChatTexts.promptTitle, 239, 40, 0);
					TextUtil.titleFont.drawCentered(SceneGraphic.joinTexts(-117, new EncodedString[] {ChatTexts.promptInput, LoginState.cursor}), 239, 60, 128);
				}
			}
			// Runs after every path out of the labeled block, including each break.
			chatRefreshCount += 1;
			if (ChatSettings.autoRefresh) {
				if (~TabState.currentTab == -3) {
					ChatDialogs.refresh(-1);
				}
			}
			GameOptions.finishFrame((byte) 122);
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "se.B(" + redraw + ')');
		}
	}

	MessageStore previousStore;
	static int sizeLimit;

	static int archiveSetCount;

	static CacheBuffer menuCache;

	static EncodedString redrawLabel;

	static Archive selectedOption;

	static EncodedString backVmid;
	static int labelBytes;
	static byte[][] smallPool;
	// Speed of each of the five camera shakes (packet 255): 2048ths of a turn a cycle.
	static int[] shakeSpeed;
	static EncodedString dropCommand;
	static int callCount;
	static int redrawCount;

	/**
	 * The secondary archive, the flag and the counter are set on every call. EncodedString.archive
	 * changes only when mode is 28987.
	 */
	static final void setWindowState(int mode, Archive archive, boolean flag, Archive secondary) {
		try {
			ArchiveSlots.secondary = secondary;
			ChatFilters.windowFlag = flag;
			StringDecoder.redrawCount += 1;
			if (mode != 28987) {
				return;
			}
			EncodedString.archive = archive;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "se.C(" + mode + ',' + (archive != null ? "{...}" : "null") + ',' + flag + ',' + (secondary != null ? "{...}" : "null") + ')');
		}
	}

	static int lastTick;
	// The walkable interface shown over the game screen; -1 for none.
	static int walkableInterfaceId;
	// Copied by ClientState.applyConfig.
	static EncodedString titleText;

	/**
	 * The first seven references are always cleared. The last four are cleared only when b is
	 * -120.
	 */
	public static void clearState(byte b) {
		try {
			messageOption = null;
			settings = null;
			smallPool = null;
			messageText = null;
			backVmid = null;
			menuCache = null;
			shakeSpeed = null;
			if (b != -120) {
				return;
			}
			spritePixels = null;
			redrawLabel = null;
			dropCommand = null;
			selectedOption = null;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "se.D(" + b + ')');
		}
	}

	int heightOffset;
	int width;
	int x;

	StringDecoder() {
	}
}
