/*
 * Holds one interface component's layout, content and handler data, filled from a byte buffer by
 * one of two decoders, and serves its image, font and model through shared caches.
 * decodeDefinition reads the older record layout and clears newFormat, while decodeSecondary reads
 * the other layout, sets newFormat and, when the draggable byte is 1, also reads the per-event
 * argument arrays. In both decoders widgetKind decides which field groups follow the header, so
 * the read order must match the record byte for byte. getImage, getSlotImage, getFont and getModel
 * each reset VariantTable.loadFailed, try a cache, load on a miss, and set loadFailed when a load
 * yields nothing. Static helpers replay queued key events under the key handler's lock, register
 * input listeners, clear caches and shared texts, and format counts with thousand or million
 * suffixes.
 */
import java.awt.Component;
import java.lang.reflect.Method;

final class Widget extends ScriptNode {
	static int spareCounter;
	static int reserveCounter;
	boolean newFormat = false;
	/**
	 * Also reachable through prefixTextCopy; updateAll with any mark other than -37 and
	 * clearCaches set this field to null, and only clearCaches also clears the copy.
	 */
	private static EncodedString prefixText = StringDecoder.buildEncodedText(
			-11538, "glow2:");
	/**
	 * Incremented once by each decodeSecondary call that gets past reading baseX.
	 */
	static int callCount;
	int contentType;
	EncodedString activeText;
	boolean spriteFlag;
	int fontId;
	int width;
	Object[] onMouseLeaveArgs;
	boolean hasScripts;
	static int swapCount;
	int color;
	int parentId;
	int relativeX;
	Object[] onHoldArgs;
	/**
	 * Model type getModel uses for the alternate model; it starts at 1 and a kind 6 definition
	 * resets it to 1.
	 */
	private int activeModelType = 1;
	static int flushCount;
	int delayTicks;
	int mouseCount;
	boolean isTransparent;
	int baseX;
	int rotationY;
	Object[] onClickRepeatArgs;
	int sequenceId;
	int scrollPosition;
	EncodedString[] actions;
	static int keyUpdateCount;
	int activeHoverColor;
	EncodedString menuOption;
	boolean textShadow;
	static int getCount;
	int itemPaddingY;
	EncodedString text;
	Object[] onReleaseArgs;
	int activeImageId;
	static EncodedString prefixTextCopy;
	Object[] onDragArgs;
	int modelId;
	static EncodedString pendingLabel;
	static int indexLookupCount;
	EncodedString tooltip;
	Object[] onLoadArgs;
	private static EncodedString addFriendPrompt;
	int modelOffsetY;
	Object[] onSelectArgs;
	Object[] onMouseOverArgs;
	boolean hasAction;
	/**
	 * Selects which field groups follow the common header in both decoders, so an unrecognised
	 * kind reads only the header and, in decodeDefinition, the action fields.
	 */
	int widgetKind;
	static EncodedString menuTitle;
	/**
	 * Item id per grid cell, sized height * width for kinds 2 and 7 and kept index-aligned with
	 * itemQuantities, which swapEntries relies on; a 4 by 7 grid gives 28 cells.
	 */
	int[] itemIds;
	private static EncodedString startupText;
	int modelType;
	boolean isDraggable;
	int parentIndex;
	int rotationX;
	static EncodedString errorTestText;
	int height;
	int[] conditionValues;
	boolean usable;
	Object[] onOptionArgs;
	int baseY;
	static int keyListenerCount;
	/**
	 * Five option labels for kinds 2 and 7; a zero-length label is stored as null, so readers must
	 * check each entry.
	 */
	EncodedString[] optionTexts;
	int[] slotOffsetsY;
	static int idleCounter;
	boolean isOpen;
	int targetFlags;
	boolean hasOptions;
	/**
	 * Sprite id for each of the 20 fixed slot images of a kind 2 widget, with slotOffsetsX and
	 * slotOffsetsY holding the same slot's offsets.
	 */
	int[] slotImageIds;
	static int layoutCount;
	private static EncodedString chooseOptionText = StringDecoder
			.buildEncodedText(-11538, "Choose Option");
	Object[] onClickArgs;
	int[] slotOffsetsX;
	EncodedString menuTarget;
	int[] itemQuantities;
	private int activeModelId;
	Object[] onTimerArgs;
	Widget[] childWidgets;
	int actionType;
	int rowSpacingY;
	static EncodedString loadErrorText;
	static int lookupCount;
	int itemId;
	int hoverColor;
	int scrollHeight;
	/**
	 * Read from a short where 65535 becomes -1, meaning no redirect; the constructor also starts
	 * it at -1.
	 */
	int hoverRedirect;
	int widgetType;
	boolean isVisible;
	static int modelCount;
	int minLevel;
	int activeColor;
	boolean isInverted;
	int zoom;
	static EncodedString iconTag;
	boolean hiddenFlag;
	int minHeight;
	int textAlignment;
	int rowSpacing;
	int oldX;
	static int bitmapCount;
	int cursorId;
	int modelOffsetX;
	/**
	 * Last short of a decodeSecondary record whose draggable byte is 1, with 65535 read as -1; -1
	 * is also its constructed value.
	 */
	int lastSlot;
	static int resetCount;
	static EncodedString promptTextCopy;
	static int zero;
	int[] conditionTypes;
	int relativeY;
	int imageId;
	int subType;
	int minWidth;
	Object[] onVarTransmitArgs;
	/**
	 * One int list per group read by decodeDefinition, each entry a short with 65535 turned into
	 * -1; null until a definition with groups is read, and swapEntries can drop it.
	 */
	int[][] scripts;
	int itemPaddingX;
	boolean isHidden;
	int extraRows;
	// Packed id of this widget: interface id << 16 | index.
	int id;
	// 1 while a friend or ignore list line shows an entry, 0 when it is blank.
	int active;
	// Item slot + 1 of a new-format widget that shows one slot of a container, 0 for none.
	int slotIndex;
	// Item count shown by a new-format item widget; its item id is itemId.
	int itemAmount;
	// Frame and cycle of the model animation; both restart when the animation changes.
	int animationFrame;
	int animationCycle;
	// Value set by packet 117, the high short over the low one.
	int packedValue;
	// Nonzero makes a hovered widget selected even without a hover redirect (hoverRedirect).
	int minValue;
	// Model turn of the head animations of buttons 327 and 328.
	int rotation;
	int direction;
	int step;
	// Size of the server packet being read, -1 byte-sized and -2 short-sized before it is read.
	static int packetSize;
	static int rowOffset;
	// 1 when the last path search fell back to the closest reachable tile.
	static int pathApproximated;
	static EncodedString captionText;
	static EncodedString hintText;
	static EncodedString noticeText;

	static {
		// Several static texts are aliases: menuTitle shares the object in chooseOptionText,
		// prefixTextCopy that in prefixText, promptTextCopy that in addFriendPrompt and
		// pendingLabel that in startupText, so nulling one field leaves its alias set.
		addFriendPrompt = StringDecoder.buildEncodedText(-11538,
				"Enter name of friend to add to list");
		iconTag = StringDecoder.buildEncodedText(-11538, "@cr2@");
		menuTitle = chooseOptionText;
		errorTestText = StringDecoder.buildEncodedText(-11538, "::errortest");
		loadErrorText = StringDecoder.buildEncodedText(-11538,
				"Fehler beim Laden Ihres Charakter)2Profils");
		prefixTextCopy = prefixText;
		zero = 0;
		promptTextCopy = addFriendPrompt;
		startupText = StringDecoder.buildEncodedText(-11538,
				"Starting game engine)3)3)3");
		pendingLabel = startupText;
	}

	/**
	 * Swaps the id and quantity of two slots. Both indexes must be valid for itemIds and
	 * itemQuantities. Clearing scripts partway does not affect the swap.
	 */
	final void swapEntries(int first, boolean clearScriptVars, int second) {
		try {
			swapCount++;
			// Each array is exchanged through a temporary; ids {5, 9} and quantities {1, 3} with
			// first 0 and second 1 become {9, 5} and {3, 1}, and equal indexes leave both
			// unchanged.
			int tmpId = itemIds[second];
			itemIds[second] = itemIds[first];
			itemIds[first] = tmpId;
			int tmpQty = itemQuantities[second];
			itemQuantities[second] = itemQuantities[first];
			if (clearScriptVars)
				scripts = null;
			itemQuantities[first] = tmpQty;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "qd.B(" + first + ',' + clearScriptVars + ',' + second + ')');
		}
	}

	/**
	 * Reads one record in the older layout; every read advances buf, so the byte order below is
	 * the record format and a change in one branch shifts all later reads. An arg of -35 or more
	 * also sets isVisible, though kind 2 later overwrites it from its own byte.
	 */
	final void decodeDefinition(Buffer buf, int arg) {
		// flowFlag is sampled once so every loop below runs under the same setting.
		boolean flag = client.flowFlag;
		try {
			lookupCount++;
			newFormat = false;
			widgetKind = buf.readUnsignedByte(false);
			actionType = buf.readUnsignedByte(false);
			contentType = buf.readUnsignedShort(65280);
			if (arg >= -35)
				isVisible = true;
			// X and Y are signed shorts copied into relativeX and relativeY, so the relative
			// position starts at the base position.
			baseX = buf.readSignedShort((byte) -128);
			relativeX = baseX;
			baseY = buf.readSignedShort((byte) -63);
			relativeY = baseY;
			height = buf.readUnsignedShort(65280);
			width = buf.readUnsignedShort(65280);
			subType = buf.readUnsignedByte(false);
			parentId = buf.readUnsignedShort(65280);
			// ~parentId == -65536 is parentId == 65535, the wire value for no parent, stored as
			// -1.
			if (~parentId == -65536)
				parentId = -1;
			hoverRedirect = buf.readUnsignedShort(65280);
			if (hoverRedirect == 65535)
				hoverRedirect = -1;
			int entryCount = buf.readUnsignedByte(false);
			// This means entryCount > 0. A zero count leaves conditionTypes and conditionValues as
			// they were.
			if (~entryCount < -1) {
				conditionTypes = new int[entryCount];
				conditionValues = new int[entryCount];
				int index = 0;
				int step;
				// With flowFlag clear, step starts at 1 so the bound is checked before each read,
				// and step then alternates to read one type byte and one value short per entry;
				// entryCount 2 reads byte, short, byte, short.
				if (flag)
					step = 0;
				else
					step = 1;
				while (true) {
					if (step != 0) {
						if (entryCount <= index)
							break;
						step = 0;
					} else {
						conditionTypes[index] = buf.readUnsignedByte(false);
						conditionValues[index] = buf.readUnsignedShort(65280);
						index++;
						step = 1;
					}
				}
			}
			int groupCount = buf.readUnsignedByte(false);
			// ~groupCount < -1 means groupCount > 0; a zero count leaves scripts as it was.
			if (~groupCount < -1) {
				scripts = new int[groupCount][];
				int index = 0;
				int step;
				if (flag)
					step = 0;
				else
					step = 1;
				while (true) {
					if (step != 0) {
						// ~index <= ~groupCount is index >= groupCount.
						if (~index <= ~groupCount)
							break;
						step = 0;
					} else {
						// Each group is a short length followed by that many shorts; the bytes 00
						// 02 00 05 FF FF give the group {5, -1}.
						int listSize = buf.readUnsignedShort(65280);
						scripts[index] = new int[listSize];
						int innerIndex = 0;
						int innerStep;
						if (flag)
							innerStep = 0;
						else
							innerStep = 1;
						for (;;) {
							if (innerStep != 0) {
								// ~listSize >= ~innerIndex is innerIndex >= listSize; finishing a
								// group advances the outer index and hands control back to the
								// outer bound check.
								if (~listSize >= ~innerIndex) {
									index++;
									step = 1;
									break;
								}
								innerStep = 0;
							} else {
								scripts[index][innerIndex] = buf.readUnsignedShort(65280);
								if (~scripts[index][innerIndex] == -65536)
									scripts[index][innerIndex] = -1;
								innerIndex++;
								innerStep = 1;
							}
						}
					}
				}
			}
			// ~widgetKind == -1 is kind 0, which reads scrollHeight and a hidden byte that counts
			// as true only when it equals 1.
			if (~widgetKind == -1) {
				scrollHeight = buf.readUnsignedShort(65280);
				isHidden = (buf.readUnsignedByte(false) == 1);
			}
			// Kind 1 carries a short and a byte that are read only to keep the buffer position in
			// step, their values discarded.
			if (~widgetKind == -2) {
				buf.readUnsignedShort(65280);
				buf.readUnsignedByte(false);
			}
			if (widgetKind == 2) {
				itemIds = new int[width * height];
				itemQuantities = new int[width * height];
				// Each of the four flag bytes counts as true only when it equals 1, since ~x == -2
				// is x == 1.
				hasOptions = ~buf.readUnsignedByte(false) == -2;
				isInverted = buf.readUnsignedByte(false) == 1;
				isTransparent = buf.readUnsignedByte(false) == 1;
				isVisible = ~buf.readUnsignedByte(false) == -2;
				itemPaddingX = buf.readUnsignedByte(false);
				itemPaddingY = buf.readUnsignedByte(false);
				// All three slot arrays get exactly 20 entries whatever the grid size, matching
				// the fixed 20 entries the record carries.
				slotOffsetsX = new int[20];
				slotImageIds = new int[20];
				slotOffsetsY = new int[20];
				int index = 0;
				int step;
				if (flag)
					step = 0;
				else
					step = 1;
				for (;;) {
					if (step != 0) {
						// Once 20 slot entries are read, the five option labels follow in this
						// same branch, and the outer loop ends after them.
						if (index >= 20) {
							optionTexts = new EncodedString[5];
							int innerIndex = 0;
							int innerStep;
							if (flag)
								innerStep = 0;
							else
								innerStep = 1;
							while (true) {
								if (innerStep != 0) {
									if (innerIndex >= 5)
										break;
									innerStep = 0;
								} else {
									optionTexts[innerIndex] = buf.readString(-10721);
									if (optionTexts[innerIndex].getLength(-3136) == 0)
										optionTexts[innerIndex] = null;
									innerIndex++;
									innerStep = 1;
								}
							}
							break;
						}
						step = 0;
					} else {
						// Each of the 20 slot image entries starts with a presence byte of 1. An
						// absent entry keeps its image id at -1, which getSlotImage treats as no
						// image.
						if (~buf.readUnsignedByte(false) == -2) {
							// The Y offset precedes X in the record; swapping these reads would
							// misplace every slot image.
							slotOffsetsY[index] = buf.readSignedShort((byte) -97);
							slotOffsetsX[index] = buf.readSignedShort((byte) -85);
							slotImageIds[index] = buf.readInt(-4750);
							if (flag)
								slotImageIds[index] = -1;
						} else
							slotImageIds[index] = -1;
						index++;
						step = 1;
					}
				}
			}
			// Kind 3 reads one flag byte into hasScripts.
			if (~widgetKind == -4) {
				hasScripts = (buf.readUnsignedByte(false) == 1);
			}
			// Kinds 1 and 4 share the text layout block: two spacing bytes, an alignment byte, a
			// font id short and a shadow byte.
			if (widgetKind == 4 || widgetKind == 1) {
				rowSpacing = buf.readUnsignedByte(false);
				rowSpacingY = buf.readUnsignedByte(false);
				textAlignment = buf.readUnsignedByte(false);
				fontId = buf.readUnsignedShort(65280);
				textShadow = ~buf.readUnsignedByte(false) == -2;
			}
			// Only kind 4 carries the normal and active text strings here.
			if (~widgetKind == -5) {
				text = buf.readString(-10721);
				activeText = buf.readString(-10721);
			}
			// Kinds 1, 3 and 4 read a base color int and kinds 3 and 4 then read three more, so a
			// kind 4 record has the text block, two strings and four color ints in that order.
			if (widgetKind == 1 || ~widgetKind == -4 || ~widgetKind == -5)
				color = buf.readInt(-4750);
			if (~widgetKind == -4 || ~widgetKind == -5) {
				activeColor = buf.readInt(-4750);
				hoverColor = buf.readInt(-4750);
				activeHoverColor = buf.readInt(-4750);
			}
			// Kind 5 reads the normal and active image ids that getImage chooses between.
			if (~widgetKind == -6) {
				imageId = buf.readInt(-4750);
				activeImageId = buf.readInt(-4750);
			}
			// Kind 6 reads two model ids, a sequence id and a delay, each a short with 65535
			// turned into -1, then zoom and two rotations kept as raw unsigned shorts; both model
			// types are forced to 1.
			if (~widgetKind == -7) {
				modelType = 1;
				modelId = buf.readUnsignedShort(65280);
				if (modelId == 65535)
					modelId = -1;
				activeModelType = 1;
				activeModelId = buf.readUnsignedShort(65280);
				if (~activeModelId == -65536)
					activeModelId = -1;
				sequenceId = buf.readUnsignedShort(65280);
				if (~sequenceId == -65536)
					sequenceId = -1;
				delayTicks = buf.readUnsignedShort(65280);
				if (~delayTicks == -65536)
					delayTicks = -1;
				zoom = buf.readUnsignedShort(65280);
				rotationX = buf.readUnsignedShort(65280);
				rotationY = buf.readUnsignedShort(65280);
			}
			// Kind 7 is an item text grid: unlike kind 2 its padding values are signed shorts and
			// it has no slot images, only five option labels.
			if (widgetKind == 7) {
				itemIds = new int[height * width];
				itemQuantities = new int[height * width];
				rowSpacing = buf.readUnsignedByte(false);
				fontId = buf.readUnsignedShort(65280);
				textShadow = buf.readUnsignedByte(false) == 1;
				color = buf.readInt(-4750);
				itemPaddingX = buf.readSignedShort((byte) -72);
				itemPaddingY = buf.readSignedShort((byte) -122);
				isInverted = ~buf.readUnsignedByte(false) == -2;
				optionTexts = new EncodedString[5];
				int index = 0;
				int step;
				if (flag)
					step = 0;
				else
					step = 1;
				for (;;) {
					if (step != 0) {
						if (index >= 5)
							break;
						step = 0;
					} else {
						optionTexts[index] = buf.readString(-10721);
						if (~optionTexts[index].getLength(-3136) == -1)
							optionTexts[index] = null;
						index++;
						step = 1;
					}
				}
			}
			// Kind 8 reads only a text string.
			if (~widgetKind == -9)
				text = buf.readString(-10721);
			// Action type 2 and any kind 2 widget carry a menu option, a target and a flags short,
			// read after all kind-specific fields.
			if (~actionType == -3 || widgetKind == 2) {
				menuOption = buf.readString(-10721);
				menuTarget = buf.readString(-10721);
				targetFlags = buf.readUnsignedShort(65280);
			}
			// Action types 1, 4, 5 and 6 read a tooltip string.
			if (~actionType == -2 || ~actionType == -5 || ~actionType == -6
					|| ~actionType == -7) {
				tooltip = buf.readString(-10721);
				// an empty label falls back to the default text of the action type
				if (~tooltip.getLength(-3136) == -1) {
					if (~actionType == -2)
						tooltip = Overlay.defaultLabel;
					if (~actionType == -5)
						tooltip = HashTableHolder.actionLabel;
					if (~actionType == -6)
						tooltip = HashTableHolder.actionLabel;
					if (actionType == 6)
						tooltip = CollisionMap.continueText;
				}
			}
		} catch (RuntimeException e) {
			// Errors are rethrown wrapped with a tag naming the call and its arguments, with buf
			// shown only as present or null, as in the other methods.
			throw ErrorWrapper.wrap(e, ("qd.G(" + (buf != null ? "{...}" : "null")
					+ ',' + arg + ')'));
		}
	}

	/**
	 * Returns the image for slotImageIds[index]. slotImageIds exists only after a kind 2
	 * definition has been decoded. An index outside the array, or a stored -1, yields null.
	 */
	final SpriteImage getSlotImage(byte seed, int index) {
		try {
			indexLookupCount++;
			// loadFailed is reset on entry and set when no image could be produced, so the caller
			// can tell a failed load from "no image".
			VariantTable.loadFailed = false;
			// ~index <= -1 is index >= 0, giving the range check 0 <= index < length.
			if (~index <= -1 && slotImageIds.length > index) {
				int spriteId = slotImageIds[index];
				// ~spriteId == 0 is spriteId == -1.
				if (~spriteId == 0)
					return null;
				// Throws ArithmeticException, rethrown wrapped, when (-15 - seed) / 34 is zero,
				// which holds for seed from -48 to 18; seed -49 gives 34 / 34 = 1 and passes.
				int scratch = 124 % ((-15 - seed) / 34);
				// Widget images and slot images share widgetImageCache keyed by sprite id, so
				// getImage and this method reuse each other's entries.
				SpriteImage image = (SpriteImage) CacheBuffer.widgetImageCache
						.get(spriteId, (byte) 121);
				if (image != null)
					return image;
				// A cache miss loads from the sprite archive. Only a successful load is cached.
				SpriteImage loaded = AudioResampler.loadImage(0, GameArchives.spriteArchive, true, spriteId);
				if (loaded != null) {
					CacheBuffer.widgetImageCache.put(-7208, spriteId, loaded);
					if (!client.flowFlag)
						return loaded;
				}
				VariantTable.loadFailed = true;
				return loaded;
			}
			return null;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, ("qd.E(" + seed + ',' + index + ')'));
		}
	}

	/**
	 * Replays queued key events into GroundItem.keysDown while holding the key handler's lock, so
	 * the listener thread and this reader do not touch the queue at the same time. The first call,
	 * marked by a negative write index, resets the state instead of draining.
	 */
	static final void processKeyQueue(int code) {
		boolean flag = client.flowFlag;
		try {
			keyUpdateCount++;
			synchronized (SceneState.keyHandler) {
				// previousKeyTicks keeps the tick stored by the previous call and keyTicks is
				// refreshed at the end, so the pair spans one call.
				SceneState.previousKeyTicks = Projectile.keyTicks;
				l1: {
					int loop;
					// The reset clears 112 entries, indexes 0 to 111, and aligns the write index
					// with the read index; with flowFlag clear the drain is then skipped.
					if (LocationDefinition.keyWriteIndex < 0) {
						int index = 0;
						int innerFlag;
						if (flag)
							innerFlag = 1;
						else
							innerFlag = 0;
						for (;;) {
							if (innerFlag != 0) {
								GroundItem.keysDown[index] = false;
								index++;
								innerFlag = 0;
							} else {
								// ~index <= -113 is index >= 112.
								if (~index <= -113) {
									LocationDefinition.keyWriteIndex = VariantTable.keyReadIndex;
									if (flag) {
										loop = 1;
										break;
									}
									break l1;
								}
								innerFlag = 1;
							}
						}
					} else
						loop = 0;
					// drain the queued key events; a negative entry marks a release
					for (;;) {
						if (loop != 0) {
							int keyCode = EncodedString.keyQueue[VariantTable.keyReadIndex];
							// Advances the read index modulo 128: 127 + 1 masked with 0x7f wraps
							// to 0, keeping the index within 0 to 127.
							VariantTable.keyReadIndex = 0x7f & VariantTable.keyReadIndex - -1;
							// ~keyCode > -1 is keyCode < 0; the key index is recovered with ~, so
							// -5 releases key 4.
							if (~keyCode > -1) {
								GroundItem.keysDown[~keyCode] = false;
								if (!flag) {
									loop = 0;
									continue;
								}
							}
							GroundItem.keysDown[keyCode] = true;
							loop = 0;
						} else {
							// Stops once the read index catches up with the write index, meaning
							// no queued events remain.
							if (~VariantTable.keyReadIndex == ~LocationDefinition.keyWriteIndex)
								break;
							loop = 1;
						}
					}
				}
				Projectile.keyTicks = IdentityKit.currentTicks;
			}
			// Codes above 121 return here; smaller codes, such as the -106 that addInputListeners
			// passes, also clear pendingLabel.
			if (code > 121)
				return;
			pendingLabel = null;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, ("qd.A(" + code + ')'));
		}
	}

	/**
	 * Always clears Renderer.spriteCache; only a tag below -11 goes on to increment flushCount.
	 */
	static final void flushPending(byte tag) {
		try {
			Renderer.spriteCache.clear((byte) 49);
			if (tag >= -11)
				return;
			flushCount++;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "qd.K(" + tag + ')');
		}
	}

	/**
	 * Sets to null each text built by the static initializers and each alias of them, so any later
	 * reader of these fields gets null.
	 */
	public static void clearCaches(int code) {
		try {
			loadErrorText = null;
			prefixTextCopy = null;
			addFriendPrompt = null;
			// With tag 24, formatCount only increments its counter and returns null.
			if (code > -88)
				formatCount(85, (byte) 24);
			chooseOptionText = null;
			startupText = null;
			errorTestText = null;
			iconTag = null;
			prefixText = null;
			pendingLabel = null;
			promptTextCopy = null;
			menuTitle = null;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, ("qd.D(" + code + ')'));
		}
	}

	/**
	 * Registers SceneState.keyHandler on component as both key and focus listener; any code other
	 * than -10 first drains the key queue through processKeyQueue(-106), which also clears
	 * pendingLabel.
	 */
	static final void addInputListeners(Component component, int code) {
		try {
			if (code != -10)
				processKeyQueue(-106);
			Method method = Cache.focusTraversalMethod;
			// The reflective call runs only when a method is present and is passed Boolean.FALSE;
			// any Throwable it raises is swallowed so the listeners are still added.
			if (method != null) {
				try {
					method.invoke(component, Boolean.FALSE);
				} catch (Throwable throwable) {
				}
			}
			component.addKeyListener(SceneState.keyHandler);
			component.addFocusListener(SceneState.keyHandler);
			keyListenerCount++;
		} catch (RuntimeException e) {
			throw ErrorWrapper
					.wrap(e, ("qd.M(" + (component != null ? "{...}" : "null")
							+ ',' + code + ')'));
		}
	}

	/**
	 * showActive selects activeImageId, otherwise imageId is used. A value of -1 means the widget
	 * has no image.
	 */
	final SpriteImage getImage(int marker, boolean showActive) {
		boolean flag = client.flowFlag;
		try {
			VariantTable.loadFailed = false;
			getCount++;
			int cacheId;
			// With flowFlag set, imageId is used even when showActive is true.
			if (showActive) {
				cacheId = activeImageId;
				if (flag)
					cacheId = imageId;
			} else
				cacheId = imageId;
			// ~cacheId == 0 is cacheId == -1.
			if (~cacheId == 0)
				return null;
			SpriteImage image = (SpriteImage) CacheBuffer.widgetImageCache.get(cacheId,
					(byte) 103);
			// Any marker other than 127 also clears newFormat.
			if (marker != 127)
				newFormat = false;
			if (image != null)
				return image;
			// A cache miss loads from the sprite archive; with flowFlag clear, a null load sets
			// loadFailed and returns at once, so only a non-null image is stored.
			SpriteImage loaded = AudioResampler.loadImage(0, GameArchives.spriteArchive, true, cacheId);
			if (loaded == null) {
				VariantTable.loadFailed = true;
				if (!flag)
					return loaded;
			}
			CacheBuffer.widgetImageCache.put(-7208, cacheId, loaded);
			return loaded;
		} catch (RuntimeException e) {
			throw ErrorWrapper
					.wrap(e, ("qd.I(" + marker + ',' + showActive + ')'));
		}
	}

	/**
	 * Decodes the alternate record format. newFormat = true marks a widget filled by this decoder,
	 * while decodeDefinition clears it.
	 */
	final void decodeSecondary(byte tag, Buffer buf) {
		boolean flag = client.flowFlag;
		try {
			// The leading byte is read and discarded; dropping this read would shift every later
			// field by one byte.
			buf.readUnsignedByte(false);
			newFormat = true;
			widgetKind = buf.readUnsignedByte(false);
			contentType = buf.readUnsignedShort(65280);
			if (tag < 58)
				addInputListeners((Component) null, -90);
			baseX = buf.readSignedShort((byte) -122);
			relativeX = baseX;
			callCount++;
			baseY = buf.readSignedShort((byte) -61);
			relativeY = baseY;
			height = buf.readUnsignedShort(65280);
			// Kind 9 reads width as a signed short and other kinds as unsigned; with flowFlag set,
			// an unsigned read follows the signed one and replaces it.
			if (widgetKind == 9) {
				width = buf.readSignedShort((byte) -124);
				if (flag)
					width = buf.readUnsignedShort(65280);
			} else
				width = buf.readUnsignedShort(65280);
			parentId = buf.readUnsignedShort(65280);
			if (parentId == 65535)
				parentId = -1;
			// isHidden and isDraggable each count only a byte value of 1, and isDraggable also
			// gates the whole handler section below.
			isHidden = ~buf.readUnsignedByte(false) == -2;
			isDraggable = ~buf.readUnsignedByte(false) == -2;
			// Kind 0 reads a minimum width and height.
			if (widgetKind == 0) {
				minWidth = buf.readUnsignedShort(65280);
				minHeight = buf.readUnsignedShort(65280);
			}
			// Kind 5 reads an image id int, extraRows, a flag byte and subType.
			if (~widgetKind == -6) {
				imageId = buf.readInt(-4750);
				extraRows = buf.readUnsignedShort(65280);
				spriteFlag = ~buf.readUnsignedByte(false) == -2;
				subType = buf.readUnsignedByte(false);
			}
			// Kind 6 here adds signed model offsets and minLevel and reads zoom after them,
			// whereas decodeDefinition has no offsets and reads zoom before the rotations.
			if (widgetKind == 6) {
				modelType = 1;
				modelId = buf.readUnsignedShort(65280);
				if (~modelId == -65536)
					modelId = -1;
				modelOffsetX = buf.readSignedShort((byte) -127);
				modelOffsetY = buf.readSignedShort((byte) -120);
				rotationX = buf.readUnsignedShort(65280);
				rotationY = buf.readUnsignedShort(65280);
				minLevel = buf.readUnsignedShort(65280);
				zoom = buf.readUnsignedShort(65280);
				sequenceId = buf.readUnsignedShort(65280);
				if (~sequenceId == -65536)
					sequenceId = -1;
				isOpen = buf.readUnsignedByte(false) == 1;
			}
			// Kind 4 puts the font id and text first, then alignment, spacing, shadow and color,
			// an order different from decodeDefinition.
			if (widgetKind == 4) {
				fontId = buf.readUnsignedShort(65280);
				text = buf.readString(-10721);
				textAlignment = buf.readUnsignedByte(false);
				rowSpacing = buf.readUnsignedByte(false);
				rowSpacingY = buf.readUnsignedByte(false);
				textShadow = buf.readUnsignedByte(false) == 1;
				color = buf.readInt(-4750);
			}
			if (~widgetKind == -4) {
				color = buf.readInt(-4750);
				hasScripts = ~buf.readUnsignedByte(false) == -2;
				subType = buf.readUnsignedByte(false);
			}
			// Kind 9 skips one byte before its color int.
			if (widgetKind == 9) {
				buf.readUnsignedByte(false);
				color = buf.readInt(-4750);
			}
			// A widget whose draggable byte is not 1 ends its record here, leaving the handler
			// arrays, actions and lastSlot at their previous values.
			if (!isDraggable)
				return;
			// Fourteen argument arrays follow in fixed order; the 8th and 11th are read only to
			// advance the buffer and their results are dropped.
			onLoadArgs = ResourceLoader.readObjectArray((byte) 89, buf);
			onMouseOverArgs = ResourceLoader.readObjectArray((byte) 89, buf);
			onMouseLeaveArgs = ResourceLoader.readObjectArray((byte) 89, buf);
			onClickArgs = ResourceLoader.readObjectArray((byte) 89, buf);
			onClickRepeatArgs = ResourceLoader.readObjectArray((byte) 89, buf);
			onDragArgs = ResourceLoader.readObjectArray((byte) 89, buf);
			onReleaseArgs = ResourceLoader.readObjectArray((byte) 89, buf);
			ResourceLoader.readObjectArray((byte) 89, buf);
			onHoldArgs = ResourceLoader.readObjectArray((byte) 89, buf);
			onTimerArgs = ResourceLoader.readObjectArray((byte) 89, buf);
			ResourceLoader.readObjectArray((byte) 89, buf);
			onOptionArgs = ResourceLoader.readObjectArray((byte) 89, buf);
			onVarTransmitArgs = ResourceLoader.readObjectArray((byte) 89, buf);
			onSelectArgs = ResourceLoader.readObjectArray((byte) 89, buf);
			isInverted = buf.readUnsignedByte(false) == 1;
			cursorId = buf.readUnsignedShort(65280);
			usable = buf.readUnsignedByte(false) == 1;
			// The byte between usable and the action count is discarded.
			buf.readUnsignedByte(false);
			// A zero action count leaves actions unchanged; otherwise one string per action is
			// read.
			int childCount = buf.readUnsignedByte(false);
			if (childCount > 0) {
				actions = new EncodedString[childCount];
				int index = 0;
				int step;
				if (flag)
					step = 0;
				else
					step = 1;
				while (true) {
					if (step != 0) {
						if (~index <= ~childCount)
							break;
						step = 0;
					} else {
						actions[index] = buf.readString(-10721);
						index++;
						step = 1;
					}
				}
			}
			lastSlot = buf.readUnsignedShort(65280);
			// ~lastSlot != -65536 is lastSlot != 65535; any other value is kept, while 65535 means
			// none and falls through to -1.
			if (~lastSlot != -65536)
				return;
			lastSlot = -1;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, ("qd.H(" + tag + ','
					+ (buf != null ? "{...}" : "null") + ')'));
		}
	}

	/**
	 * Clears StringDecoder.menuCache, Flags.entries, Landscape.cache and Config.cache; any mark
	 * other than -37 also nulls prefixText, while prefixTextCopy keeps the same text.
	 */
	static final void updateAll(byte mark) {
		try {
			StringDecoder.menuCache.clear((byte) 118);
			resetCount++;
			Flags.entries.clear((byte) -42);
			if (mark != -37)
				prefixText = null;
			Landscape.cache.clear((byte) 103);
			Config.cache.clear((byte) 97);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "qd.L(" + mark + ')');
		}
	}

	/**
	 * Builds or fetches the model for this widget. alternate selects activeModelId and
	 * activeModelType instead of modelId and modelType. Kind 0, or kind 1 with slot -1, yields
	 * no model.
	 */
	final Model getModel(byte tag, AnimationSequence sequence, int frame,
			boolean alternate, AppearanceEncoder encoder) {
		try {
			VariantTable.loadFailed = false;
			layoutCount++;
			int slot;
			int kind;
			if (alternate) {
				slot = activeModelId;
				kind = activeModelType;
				// With flowFlag set, an alternate request falls back to modelId and modelType.
				if (client.flowFlag) {
					kind = modelType;
					slot = modelId;
				}
			} else {
				kind = modelType;
				slot = modelId;
			}
			if (~kind == -1)
				return null;
			// ~kind == -2 is kind 1 and ~slot == 0 is slot -1.
			if (~kind == -2 && ~slot == 0)
				return null;
			// A tag of 25 or less also marks the widget draggable.
			if (tag <= 25)
				isDraggable = true;
			// A shift count is masked to its low five bits, so -983578160 shifts by 16 and the key
			// is kind << 16 plus slot: kind 2 and slot 5 give 131077. The put below uses a count
			// that also reduces to 16, so lookup and store agree.
			Model model = (Model) SceneHandler.modelCache.get((kind << -983578160) + slot,
					(byte) 59);
			if (model == null) {
				// Kind 1 loads a model by id from the model archive.
				if (~kind == -2) {
					model = Model.load(ErrorWrapper.modelArchive, slot, 0);
					if (model == null) {
						VariantTable.loadFailed = true;
						return null;
					}
					// Each built model is prepared and lit before it is cached, so a cache hit
					// returns an already lit model.
					model.prepare();
					model.light(64, 768, -50, -10, -50, true);
				}
				// Kind 2 takes the head model of the NPC definition whose id is slot.
				if (~kind == -3) {
					model = NpcDefinition.forId((byte) -101, slot).getHeadModel((byte) 122);
					if (model == null) {
						VariantTable.loadFailed = true;
						return null;
					}
					model.prepare();
					model.light(64, 768, -50, -10, -50, true);
				}
				// Kind 3 builds a head model from the given encoder; a null encoder returns null
				// without setting loadFailed.
				if (~kind == -4) {
					if (encoder == null)
						return null;
					model = encoder.buildHeadModel(30);
					if (model == null) {
						VariantTable.loadFailed = true;
						return null;
					}
					model.prepare();
					model.light(64, 768, -50, -10, -50, true);
				}
				// Kind 4 builds the model of the item definition looked up by slot.
				if (~kind == -5) {
					ItemDefinition item = VariantTable.lookup(slot, 10);
					model = item.buildModel(false, 10, 26910);
					if (model == null) {
						VariantTable.loadFailed = true;
						return null;
					}
					model.prepare();
					// Kind 4 offsets the base lighting by the item's ambient and contrast.
					model.light(64 + item.ambient,
							768 + item.contrast, -50, -10, -50, true);
				}
				SceneHandler.modelCache.put(-7208, (kind << -557905040) + slot, model);
			}
			// The sequence is applied after the cache step, so the cached model stays the shared base
			// and the animated result is not cached.
			if (sequence != null)
				model = sequence.apply(frame, model, true);
			return model;
		} catch (RuntimeException e) {
			throw ErrorWrapper
					.wrap(e, ("qd.F(" + tag + ','
							+ (sequence != null ? "{...}" : "null") + ','
							+ frame + ',' + alternate + ','
							+ (encoder != null ? "{...}" : "null") + ')'));
		}
	}

	/**
	 * Returns the font for fontId, with 65535 meaning none; only tag 34 gets past the cache
	 * lookup, and other tags return null even when the font is cached.
	 */
	final BitmapFont getFont(byte tag) {
		try {
			VariantTable.loadFailed = false;
			bitmapCount++;
			if (~fontId == -65536)
				return null;
			BitmapFont font = (BitmapFont) NodeHashTable.fontCache.get(fontId,
					(byte) 67);
			if (tag != 34)
				return null;
			if (font != null)
				return font;
			// A miss loads from the sprite archive; with flowFlag clear, a null load sets
			// loadFailed and returns without caching.
			BitmapFont loaded = FontLoader.load(0, (byte) 36, GameArchives.spriteArchive, fontId);
			if (loaded == null) {
				VariantTable.loadFailed = true;
				if (!client.flowFlag)
					return loaded;
			}
			NodeHashTable.fontCache.put(-7208, fontId, loaded);
			return loaded;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "qd.J(" + tag + ')');
		}
	}

	/**
	 * Formats a count as text and returns null for any tag but -100. Below 100000 the full number
	 * is used; below 10000000 the thousands with IdentityKit.thousandSuffix, so 250000 gives 250
	 * and that suffix; above that the millions with MusicDevice.millionSuffix, so 12345678 gives
	 * 12.
	 */
	static final EncodedString formatCount(int count, byte tag) {
		try {
			modelCount++;
			if (tag != -100)
				return null;
			if (count < 100000)
				return NodeHashTable.intToText(count, -1);
			// ~count > -10000001 is count < 10000000.
			if (~count > -10000001)
				return SceneGraphic.joinTexts(110,
						new EncodedString[] {
								NodeHashTable.intToText(count / 1000, -1),
								IdentityKit.thousandSuffix });
			// tag ^ 99 with tag -100 is -1, the same argument the other intToText calls pass.
			return SceneGraphic.joinTexts(
					-84,
					new EncodedString[] {
							NodeHashTable
									.intToText(count / 1000000, tag
											^ 99),
							MusicDevice.millionSuffix });
		} catch (RuntimeException e) {
			throw ErrorWrapper
					.wrap(e, ("qd.C(" + count + ',' + tag + ')'));
		}
	}

	/**
	 * Sets image, model, sequence, parent and item ids to -1, text fields to the shared empty
	 * string, zoom to 100, modelType to 1 and tooltip to Overlay.defaultLabel, so an undecoded
	 * widget has no image, model, parent or sequence.
	 */
	public Widget() {
		super();
		contentType = 0;
		rotationY = 0;
		textShadow = false;
		spriteFlag = false;
		menuOption = HuffmanCodec.emptyString;
		mouseCount = 0;
		tooltip = Overlay.defaultLabel;
		itemPaddingY = 0;
		scrollPosition = 0;
		modelType = 1;
		delayTicks = -1;
		color = 0;
		hasAction = false;
		modelId = -1;
		rotationX = 0;
		targetFlags = 0;
		usable = false;
		parentId = -1;
		activeHoverColor = 0;
		isDraggable = false;
		activeImageId = -1;
		baseY = 0;
		activeModelId = -1;
		relativeX = 0;
		isInverted = false;
		activeText = HuffmanCodec.emptyString;
		hasOptions = false;
		hoverColor = 0;
		height = 0;
		sequenceId = -1;
		rowSpacing = 0;
		hoverRedirect = -1;
		menuTarget = HuffmanCodec.emptyString;
		modelOffsetY = 0;
		oldX = 0;
		text = HuffmanCodec.emptyString;
		parentIndex = -1;
		textAlignment = 0;
		isTransparent = false;
		hasScripts = false;
		lastSlot = -1;
		zoom = 100;
		isVisible = false;
		widgetType = 0;
		rowSpacingY = 0;
		baseX = 0;
		isOpen = false;
		imageId = -1;
		hiddenFlag = false;
		width = 0;
		subType = 0;
		relativeY = 0;
		minLevel = 0;
		minWidth = 0;
		modelOffsetX = 0;
		isHidden = false;
		activeColor = 0;
		scrollHeight = 0;
		minHeight = 0;
		cursorId = 0;
		itemId = -1;
		itemPaddingX = 0;
		actionType = 0;
		extraRows = 0;
	}
}
