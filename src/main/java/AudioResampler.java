/**
 * Converts signed 8-bit sample data from one rate to another with a polyphase windowed-sinc filter
 * built once in the constructor, while scale and scaleRate map lengths or positions through the
 * same reduced ratio. The class also holds static client state and routines that do not touch that
 * filter: loading texts, call counters, a terrain tile decoder that fills height, overlay, shape,
 * rotation and underlay tables, a walker that adds menu entries for widgets under the mouse, a
 * sprite loader and a session cleanup. The constructor sets kernel, inputRate and outputRate, and
 * resample, scale and scaleRate read only those instance fields. The statics are shared globals:
 * reset drops several texts and the buffer, and cleanup closes the game stream, clears caches and
 * collision maps and then sets game state 10.
 */
final class AudioResampler {
  /**
   * This is null when both rates are equal after gcd reduction, and then every method passes data
   * through unchanged. Otherwise there is one row per phase 0..inputRate-1, each holding 14
   * coefficients scaled by 65536.
   */
  private int[][] kernel;
  /**
   * Shared static buffer. reset always sets it to null, and cleanup does so unless it is called
   * with -7225.
   */
  static Buffer buffer = null;
  /**
   * Input rate after division by the gcd. It is both the number of kernel rows and the divisor
   * that brings phase back into range.
   */
  private int inputRate;
  /**
   * Counts calls to addWidgetMenuEntries, recursive calls included.
   */
  static int entityCount;
  /**
   * Output rate after division by the gcd. It is the step added to phase for each input sample.
   */
  private int outputRate;
  /**
   * Counts calls to readTileData, whether the tile lies inside the map or not.
   */
  static int tileCount;
  static int lastIndex = -1;
  static int stage = 0;
  /**
   * Built with key -11538. loadingText below starts out as this same object, so reset has to null
   * both fields to drop it.
   */
  private static EncodedString loadingMessage = StringDecoder.buildEncodedText(-11538, "RuneScape is loading )2 please wait)3)3)3");
  static EncodedString loadingText = loadingMessage;
  static int loadCount;
  static EncodedString blankText = StringDecoder.buildEncodedText(-11538, " ");
  /**
   * Counts calls to resample, including calls that pass data through unchanged.
   */
  static int resampleCount;
  static int progressCounter = 0;
  static int scaleRateCount;
  static int scaleCount;
  static int resetCount;
  /**
   * activeText starts out as this object. readTileData clears activeText whenever its sentinel
   * argument is above -62.
   */
  static EncodedString titleText = StringDecoder.buildEncodedText(-11538, "Loading title screen )2 ");
  static EncodedString activeText = titleText;
  static EncodedString markerText = StringDecoder.buildEncodedText(-11538, "M");

 /**
  * Maps a position through the same outputRate/inputRate ratio as resample and adds 7. With
  * inputRate 2 and outputRate 1, n = 1000 gives 507. The product can overflow int for large n.
  * Any i other than 54 returns 55.
  */
 final int scale(int n, int i) {
    try {
      // With kernel null the 7 offset is not added either, so i = 54 and n = 1000 return 1000.
      if (kernel != null) {
        n = n * outputRate / inputRate + 7;
      }
      if (i == 54) {
        ++scaleCount;
        return n;
      }
      return 55;
    } catch (RuntimeException runtimeexception) {
      throw ErrorWrapper.wrap(runtimeexception, "qb.G(" + n + ',' + i + ')');
    }
  }

  /**
   * Decodes one terrain tile at (x, y) on the given level from a stream of smart-encoded opcodes.
   * Tiles inside 0..103 on both axes have their tables written, and tiles outside only have their
   * bytes consumed, so the buffer always ends up past the tile.
   */
  static final void readTileData(int x, int rotation, Buffer buffer, int sentinel, int y, int offsetY, int offsetX, int level) {
    boolean debugFlag = client.flowFlag;
    try {
      tileCount++;
      readTile: {
        // The complements reduce to 0 <= x < 104 and 0 <= y < 104. For example, x = 104 fails ~x >
        // -105 and goes to the skip loop.
        if ((x >= 0) && (~x > -105) && (~y <= -1) && (~y > -105)) {
          // Settings are cleared before any opcode is read, so a tile that carries no settings
          // opcode ends up with 0.
          OverlayDefinition.tileSettings[level][x][y] = 0;
          for (;;) {
            int opcode = buffer.readSmart(false);
            // opcode 0 ends the tile and derives its height from the level below or from noise
            if (~opcode == -1) {
              if (level == 0) {
                // Level 0 takes its height from generated noise at the tile position plus offsetX
                // and offsetY, negated and multiplied by 8.
                DiskRequest.heights[0][x][y] = -NameHashTable.generateHeight(offsetX + (x + 932731), (byte) -45, offsetY + 556238 + y) * 8;
                if (!debugFlag) {
                  break readTile;
                }
              }
              // Any level above 0 sits 240 units above the level below, because heights grow more
              // negative upward.
              DiskRequest.heights[level][x][y] = -240 + DiskRequest.heights[level - 1][x][y];
              if (!debugFlag) {
                break readTile;
              }
            }
            // opcode 1 carries an explicit height
            if (opcode == 1) {
              int height = buffer.readSmart(false);
              // A stored height of 1 is read as 0, so values 0 and 1 both give a flat tile.
              if (height == 1) {
                height = 0;
              }
              if (~level != -1) {
                // Example: a stored 5 on level 1 over a height of -100 gives -100 - 40 = -140.
                DiskRequest.heights[level][x][y] = (DiskRequest.heights[-1 + level][x][y] + (-(8 * height)));
                if (!debugFlag) {
                  break readTile;
                }
              }
              DiskRequest.heights[0][x][y] = 8 * -height;
              if (!debugFlag) {
                break readTile;
              }
            }
            // Opcodes 2..49 set the overlay, the shape (opcode - 2) / 4 in 0..11, and a rotation
            // from rotation - 2 + opcode passed with 3 to HuffmanCodec.and. Opcode 14 gives
            // shape 3.
            if (opcode <= 49) {
              GameFrame.overlayIds[level][x][y] = (byte) buffer.readUnsignedShort(105);
              OverlayDefinition.overlayShapes[level][x][y] = (byte) ((opcode - 2) / 4);
              Pathing.overlayRotations[level][x][y] = (byte)(HuffmanCodec.and(rotation - 2 + opcode, 3));
              if (!debugFlag) {
                continue;
              }
            }
            // Opcodes 50..81 set the settings byte to opcode - 49, that is 1..32, and reading goes
            // on.
            if (opcode <= 81) {
              OverlayDefinition.tileSettings[level][x][y] = (byte)(-49 + opcode);
              if (!debugFlag) {
                continue;
              }
            }
            // Opcode 82 and above set the underlay id to opcode - 81. Without the debug flag the
            // loop keeps reading after this, so only opcodes 0 and 1 end a tile.
            NameHashTable.underlayIds[level][x][y] = (byte)(-81 + opcode);
            if (debugFlag) {
              break;
            }
          }
        }
        // tile outside the map: skip its data
        while (true) {
          // This loop mirrors the opcode sizes above. Opcode 1 has one more smart value, opcodes
          // 2..49 have a short, and opcode 50 and above have nothing after them.
          int opcode = buffer.readSmart(false);
          if (~opcode == -1) {
            break;
          }
          if (opcode == 1) {
            buffer.readSmart(false);
            if (!debugFlag) {
              break;
            }
          }
          // ~opcode >= -50 reduces to opcode <= 49.
          if (~opcode >= -50) {
            buffer.readUnsignedShort(105);
            if (debugFlag) {
              break;
            }
          }
        }
      }
      // loadImage passes -95, so its call returns here and activeText keeps its value.
      if (sentinel <= -62) {
        return;
      }
      activeText = null;
    } catch (RuntimeException runtimeexception) {
      throw ErrorWrapper.wrap(runtimeexception, "qb.B(" + x + ',' + rotation + ',' + (buffer != null ? "{...}" : "null") + ',' + sentinel + ',' + y + ',' + offsetY + ',' + offsetX + ',' + level + ')');
    }
  }

 /**
  * Uses the same ratio as scale, without the 7 offset. With inputRate 2, outputRate 1 and n =
  * 1000 it returns 500. Any i other than 4 returns -128 before the counter moves.
  */
 final int scaleRate(int n, int i) {
    try {
      // The guard comes before the counter, so only calls with i = 4 count in scaleRateCount.
      if (i != 4) {
        return -128;
      }
      ++scaleRateCount;
      if (kernel != null) {
        n = n * outputRate / inputRate;
      }
      return n;
    } catch (RuntimeException runtimeexception) {
      throw ErrorWrapper.wrap(runtimeexception, "qb.C(" + n + ',' + i + ')');
    }
  }

 /**
  * Drops the static texts and the buffer. The aliased pairs loadingMessage/loadingText and
  * titleText/activeText are both cleared. captionText and promptText are left alone.
  */
 public static void reset(byte b) {
    try {
      markerText = null;
      buffer = null;
      blankText = null;
      // Integer division truncates, so for b from -54 to 42 the divisor is 0. The % then throws
      // ArithmeticException, which the catch rethrows through ErrorWrapper.wrap, and the fields
      // nulled after this line keep their values. For b = -104 the divisor is 2 and the result is
      // 0.
      int i = -6 % ((-6 - b) / 49);
      loadingMessage = null;
      loadingText = null;
      activeText = null;
      titleText = null;
    } catch (RuntimeException runtimeexception) {
      throw ErrorWrapper.wrap(runtimeexception, "qb.A(" + b + ')');
    }
  }

  /**
   * Walks the widgets whose parentId equals the given parentId and records hover and menu entries
   * for the mouse, recursing into containers. Nothing happens unless the mouse lies in
   * [left, right) by [top, bottom).
   */
  static final void addWidgetMenuEntries(int right, Widget[] widgets, int top, int scrollX, int mouseX, int startIndex, int parentId, int layer, int mouseY, int left, int scrollY, int bottom) {
    boolean debugFlag = client.flowFlag;
    try {
      entityCount++;
      // ~mouseY > ~bottom reduces to mouseY < bottom.
      if ((top <= mouseY) && (mouseX >= left) && (~mouseY > ~bottom) && (mouseX < right)) {
        // Each pass scans from startIndex to the end of the array. Children are picked out by
        // parentId, not by where they sit in the array.
        for (int index = startIndex; (debugFlag && index == startIndex) || (~index > ~widgets.length); index++) {
          Widget widget = widgets[index];
          if ((widget != null) && ((parentId == widget.parentId) || (debugFlag))) {
            // The widget origin is relativeX + left - scrollX and relativeY + top -
            // scrollY. Every hit test below covers [x, x + width) by [y, y + height).
            int x = widget.relativeX - (-left + scrollX);
            int y = widget.relativeY - -top + -scrollY;
            if ((widget.widgetKind == 8) && (y <= mouseY) && (mouseX >= x) && (mouseY < y - -widget.height) && (~mouseX > (~(widget.width + x)))) {
              GroundItem.hoveredTooltipIndex = (index);
            }
            // A widget with hoverRedirect >= 0 reports that value as the hovered widget. A widget
            // with only a nonzero minValue reports its own index.
            if (((widget.hoverRedirect >= 0) || (widget.minValue != 0)) && (y <= mouseY) && (mouseX >= x) && (mouseY < y - -widget.height) && (~mouseX > (~(x + widget.width)))) {
              if (widget.hoverRedirect >= 0) {
                OverlayDefinition.hoveredWidget = (widget.hoverRedirect);
                if (debugFlag) {
                  OverlayDefinition.hoveredWidget = (index);
                }
              } else {
                OverlayDefinition.hoveredWidget = (index);
              }
            }
            if (widget.widgetKind == 0) {
              // A hidden container is skipped with all its children unless ClientScene.isHovered
              // or ActionQueue.flagged lets it through.
              if ((widget.isHidden) && (!ClientScene.isHovered(8247, layer, index)) && (!ActionQueue.flagged)) {
                continue;
              }
              // The container's own rectangle becomes the clip for its children, scrolled down by
              // scrollPosition.
              addWidgetMenuEntries(x + widget.width, widgets, y, 0, mouseX, startIndex, index, layer, mouseY, x, widget.scrollPosition, y - -widget.height);
              if (widget.childWidgets != null) {
                // Children in childWidgets are searched from index 0, matched by parentId against
                // the container's id.
                addWidgetMenuEntries(x - -widget.width, widget.childWidgets, y, 0, mouseX, 0, widget.id, layer, mouseY, x, widget.scrollPosition, widget.height + y);
              }
              // Scrollbar drag is handled only when scrollHeight exceeds height.
              if (~widget.height <= ~widget.scrollHeight) {
                continue;
              }
              SceneHelper.handleScrollbarDrag(widget.height, mouseY, mouseX, widget.scrollHeight, (byte) 69, widget, x + widget.width, layer, y);
              if (!debugFlag) {
                continue;
              }
            }
            // ~actionType == -2 means actionType 1. When addContentActions reports true for a
            // nonzero contentType, the plain tooltip entry of type 42 is not added.
            if ((~widget.actionType == -2) && (~y >= ~mouseY) && (~x >= ~mouseX) && (~(y - -widget.height) < ~mouseY) && (~(widget.width + x) < ~mouseX)) {
              boolean hoverActionAdded = false;
              if (widget.contentType != 0) {
                hoverActionAdded = ActorInfo.addContentActions(300, widget);
              }
              if (!hoverActionAdded) {
                InputStats.actionCount++;
                OverlayDefinition.addAction(0, widget.tooltip, widget.id, -501, 0, 42, HuffmanCodec.emptyString);
              }
            }
            if (-3 == ~widget.actionType) {
              // ~v == -1 means v == 0, so this entry appears only while itemSelectionState is 0.
              if (-1 == ~client.itemSelectionState) {
                if (mouseY >= y) {
                  if ((~mouseX <= ~x)) {
                    if (mouseY < y + widget.height) {
                      if (~mouseX > ~(x - -widget.width)) {
                        // actionType 2 adds a type 33 entry whose target text is menuTargetColor
                        // joined with menuTarget.
                        OverlayDefinition.addAction(0, widget.menuOption, widget.id, -501, 0, 33, SceneGraphic.joinTexts(102, new EncodedString[]{MenuSprite.menuTargetColor, widget.menuTarget}));
                        Renderer.clickCount++;
                      }
                    }
                  }
                }
              }
            }
            // -4 == ~actionType means actionType 3. It adds the close entry with cursor type 9, or
            // 40 on layer 3.
            if (-4 == ~widget.actionType) {
              if ((~mouseY <= (~y)) && (~mouseX <= (~x)) && (y + widget.height > mouseY) && (mouseX < x + widget.width)) {
                OverlayDefinition.zoomCount++;
                int cursorType = 9;
                if (debugFlag || (layer == 3)) {
                  cursorType = 40;
                }
                // startIndex ^ 0xfffffe0b is -501 when startIndex is 0, the same value the other
                // calls pass as a literal.
                OverlayDefinition.addAction(0, Flags.closeLabel, widget.id, startIndex ^ 0xfffffe0b, 0, cursorType, HuffmanCodec.emptyString);
              }
            }
            // actionType 4 adds a tooltip entry of type 23, and actionType 5 below adds one of
            // type 57.
            if (~widget.actionType == -5) {
              if ((mouseY >= (y)) && (x <= mouseX) && (mouseY < (y + widget.height)) && ((~(x + widget.width)) < (~mouseX))) {
                OverlayDefinition.addAction(0, widget.tooltip, widget.id, -501, 0, 23, HuffmanCodec.emptyString);
                Mob.drawCount++;
              }
            }
            if ((widget.actionType == 5) && (~y >= ~mouseY) && (x <= mouseX) && (mouseY < y - -widget.height) && (~(x + widget.width) < ~mouseX)) {
              WallObject.entryCount++;
              OverlayDefinition.addAction(0, widget.tooltip, widget.id, -501, 0, 57, HuffmanCodec.emptyString);
            }
            // ~RemoteArchive.size == 0 means RemoteArchive.size is -1.
            if ((widget.actionType == 6) && (~RemoteArchive.size == 0) && (~y >= ~mouseY) && (x <= mouseX) && (mouseY < y - -widget.height) && (~mouseX > (~(x + widget.width)))) {
              OverlayDefinition.addAction(0, widget.tooltip, widget.id, -501, 0, 54, HuffmanCodec.emptyString);
              Flags.pressCount++;
            }
            // item grid: one 32x32 slot per cell
            if (~widget.widgetKind == -3) {
              // Slots are numbered down each column first, so slot = xGrid * height + yGrid.
              // With height 4, column 1, row 2 is slot 6.
              int slot = 0;
              for (int xGrid = 0; (debugFlag && xGrid == 0) || (xGrid < widget.width); xGrid++) {
                for (int yGrid = 0; (debugFlag && yGrid == 0) || (yGrid < widget.height); yGrid++) {
                  // The slot pitch is 32 + itemPaddingY vertically and 32 + itemPaddingX
                  // horizontally.
                  int slotY = yGrid * (widget.itemPaddingY + 32) + y;
                  int slotX = x - -((32 + widget.itemPaddingX) * xGrid);
                  // Only the first 20 slots take extra offsets, from slotOffsetsY for y and
                  // slotOffsetsX for x.
                  if (slot < 20) {
                    slotY += widget.slotOffsetsY[slot];
                    slotX += widget.slotOffsetsX[slot];
                  }
                  // Each slot is a 32x32 hit box at its offset position. The padding only widens
                  // the gaps between slots.
                  if ((mouseY >= slotY) && (slotX <= mouseX) && (slotY + 32 > mouseY) && (~mouseX > ~(32 + slotX))) {
                    HoverState.widgetId = widget.id;
                    ClientState.hoveredSlot = slot;
                    // ~itemIds[slot] < -1 means the stored id is above 0. Ids are stored plus one,
                    // so 0 marks an empty slot and a stored 5 looks up item 4.
                    if (~widget.itemIds[slot] < -1) {
                      ItemDefinition model = VariantTable.lookup(widget.itemIds[slot] + -1, 10);
                      slotMenu: {
                        // ~errorState != -2 means errorState != 1. When errorState is 1 and the
                        // widget is draggable, the normal menu is skipped and only the use-with
                        // entry at the end of this block can appear.
                        if ((~ErrorWrapper.errorState != -2) || (!widget.isDraggable)) {
                          if ((client.itemSelectionState == 1) && (widget.isDraggable)) {
                            // With itemSelectionState 1 a draggable slot gets a single entry, and only
                            // while bit 0x10 of idleCount is set.
                            if ((ItemDefinition.idleCount & 0x10) != 16) {
                              break slotMenu;
                            }
                            UseStats.hits++;
                            OverlayDefinition.addAction(model.id, PathFinder.labelB, widget.id, -501, slot, 37, SceneGraphic.joinTexts(107, new EncodedString[]{ResourceLoader.progressLabel, SceneHelper.tooltipSuffix, model.name}));
                            if (!debugFlag) {
                              break slotMenu;
                            }
                          }
                          Cache.hitCount++;
                          // compactMode swaps in the transformed action list before any entry is
                          // built from it.
                          EncodedString[] actions = model.inventoryActions;
                          if (TextMode.compactMode) {
                            actions = TextTransform.transform(actions, false);
                          }
                          if (widget.isDraggable) {
                            // ~option <= -4 means option >= 3, so only actions 4 and 3 appear
                            // here, with types 11 and 43. A missing action 4 falls back to
                            // dropLabel.
                            for (int option = 4; (debugFlag && option == 4) || (~option <= -4); option--) {
                              if ((actions != null) && (actions[option] != null)) {
                                DisplayState.menuCount++;
                                int actionType = 11;
                                if (debugFlag || (~option == -4)) {
                                  actionType = 43;
                                }
                                OverlayDefinition.addAction(model.id, actions[option], widget.id, startIndex ^ 0xfffffe0b, slot, actionType, SceneGraphic.joinTexts(-128, new EncodedString[]{ClientScene.itemColor, model.name}));
                                if (!debugFlag) {
                                  continue;
                                }
                              }
                              if (~option == -5) {
                                OverlayDefinition.addAction(model.id, CacheBuffer.dropLabel, widget.id, -501, slot, 11, SceneGraphic.joinTexts(94, new EncodedString[]{ClientScene.itemColor, model.name}));
                                ScreenState.lastIndex++;
                              }
                            }
                          }
                          // A usable widget adds the use entry of type 19 after the drop and
                          // item-action entries.
                          if (widget.usable) {
                            OverlayDefinition.addAction(model.id, client.useOption, widget.id, -501, slot, 19, SceneGraphic.joinTexts(58, new EncodedString[]{ClientScene.itemColor, model.name}));
                            AnimatedObject.loadCount++;
                          }
                          // Item actions 2, 1 and 0 follow with types 31, 6 and 52. This loop
                          // reads actions without a null check, unlike the loop above.
                          if ((widget.isDraggable) && (actions != null)) {
                            for (int option = 2; (debugFlag && option == 2) || (option >= 0); option--) {
                              if (actions[option] != null) {
                                int actionType = 0;
                                if (option == 0) {
                                  actionType = 52;
                                }
                                VariantTable.lookupCount++;
                                if (option == 1) {
                                  actionType = 6;
                                }
                                if (~option == -3) {
                                  actionType = 31;
                                }
                                OverlayDefinition.addAction(model.id, actions[option], widget.id, -501, slot, actionType, SceneGraphic.joinTexts(-66, new EncodedString[]{ClientScene.itemColor, model.name}));
                              }
                            }
                          }
                          EncodedString[] options = widget.optionTexts;
                          if (TextMode.compactMode) {
                            options = TextTransform.transform(options, false);
                          }
                          if (options != null) {
                            // Widget option texts 4 down to 0 map to types 24, 48, 55, 25 and 53.
                            // startIndex + -501 is -501 when startIndex is 0.
                            for (int option = 4; (debugFlag && option == 4) || (option >= 0); option--) {
                              if (options[option] != null) {
                                Mob.fieldCount++;
                                int actionType = 0;
                                if (-1 == ~option) {
                                  actionType = 53;
                                }
                                if (option == 1) {
                                  actionType = 25;
                                }
                                if (~option == -3) {
                                  actionType = 55;
                                }
                                if (-4 == ~option) {
                                  actionType = 48;
                                }
                                if (-5 == ~option) {
                                  actionType = 24;
                                }
                                OverlayDefinition.addAction(model.id, options[option], widget.id, startIndex + -501, slot, actionType, SceneGraphic.joinTexts(68, new EncodedString[]{ClientScene.itemColor, model.name}));
                              }
                            }
                          }
                          // Every occupied slot that gets the normal menu ends with an examine
                          // entry of type 1006.
                          OverlayDefinition.addAction(model.id, ActionLabels.examineLabel, widget.id, -501, slot, 1006, SceneGraphic.joinTexts(118, new EncodedString[]{ClientScene.itemColor, model.name}));
                          if (!debugFlag) {
                            break slotMenu;
                          }
                        }
                        // The use-with entry of type 56 is added unless this slot is the selected
                        // item's own slot in the same widget. startIndex ^ 0x53 is 83 when
                        // startIndex is 0.
                        if ((~widget.id != ~ItemSelection.widgetId) || (~SlotSelection.selectedSlot != ~slot)) {
                          OverlayDefinition.addAction(model.id, client.useOption, widget.id, -501, slot, 56, SceneGraphic.joinTexts(startIndex ^ 0x53, new EncodedString[]{Npc.selectedItemName, SceneHelper.tooltipSuffix, model.name}));
                          Heights.heightCount++;
                        }
                      }
                    }
                  }
                  slot++;
                }
              }
            }
            // ~itemId != 0 means itemId != -1. These entries pass slotIndex - 1 as the
            // slot and follow the order 4..0.
            if ((widget.newFormat) && (~widget.itemId != 0) && (~mouseY <= ~y) && (~mouseX <= ~x) && (~mouseY > ~(y - -widget.height)) && (~mouseX > ~(x + widget.width))) {
              Cache.hitCount++;
              ItemDefinition model = VariantTable.lookup(widget.itemId, 10);
              if (widget.isDraggable) {
                EncodedString[] actions = model.inventoryActions;
                if (TextMode.compactMode) {
                  actions = TextTransform.transform(actions, false);
                }
                // A null action list or a null action 4 falls back to dropLabel. Otherwise action
                // 4 is used, with type 11 either way.
                if ((actions == null) || (actions[4] == null)) {
                  OverlayDefinition.addAction(model.id, CacheBuffer.dropLabel, widget.id, -501, -1 + widget.slotIndex, 11, SceneGraphic.joinTexts(107, new EncodedString[]{ClientScene.itemColor, model.name}));
                  if (debugFlag) {
                    OverlayDefinition.addAction(model.id, actions[4], widget.id, -501, -1 + widget.slotIndex, 11, SceneGraphic.joinTexts(-41, new EncodedString[]{ClientScene.itemColor, model.name}));
                  }
                } else {
                  OverlayDefinition.addAction(model.id, actions[4], widget.id, -501, -1 + widget.slotIndex, 11, SceneGraphic.joinTexts(-41, new EncodedString[]{ClientScene.itemColor, model.name}));
                }
                // Actions 3, 2, 1 and 0 follow with types 43, 31, 6 and 52, the same types the
                // item grid uses.
                if ((actions != null) && (actions[3] != null)) {
                  OverlayDefinition.addAction(model.id, actions[3], widget.id, -501, -1 + widget.slotIndex, 43, SceneGraphic.joinTexts(57, new EncodedString[]{ClientScene.itemColor, model.name}));
                }
                if ((actions != null) && (actions[2] != null)) {
                  OverlayDefinition.addAction(model.id, actions[2], widget.id, -501, -1 + widget.slotIndex, 31, SceneGraphic.joinTexts(-113, new EncodedString[]{ClientScene.itemColor, model.name}));
                }
                if ((actions != null) && (actions[1] != null)) {
                  OverlayDefinition.addAction(model.id, actions[1], widget.id, -501, -1 + widget.slotIndex, 6, SceneGraphic.joinTexts(74, new EncodedString[]{ClientScene.itemColor, model.name}));
                }
                if ((actions != null) && (actions[0] != null)) {
                  OverlayDefinition.addAction(model.id, actions[0], widget.id, -501, -1 + widget.slotIndex, 52, SceneGraphic.joinTexts(73, new EncodedString[]{ClientScene.itemColor, model.name}));
                }
              }
              // A negative id switches to parentId and passes the low 15 bits of
              // id as the slot.
              if (widget.id >= 0) {
                OverlayDefinition.addAction(model.id, ActionLabels.examineLabel, widget.id, -501, -1, 1007, SceneGraphic.joinTexts(98, new EncodedString[]{ClientScene.itemColor, model.name}));
                if (debugFlag) {
                  OverlayDefinition.addAction(model.id, ActionLabels.examineLabel, widget.parentId, -501, widget.id & 0x7fff, 1007, SceneGraphic.joinTexts(68, new EncodedString[]{ClientScene.itemColor, model.name}));
                }
              } else {
                OverlayDefinition.addAction(model.id, ActionLabels.examineLabel, widget.parentId, -501, widget.id & 0x7fff, 1007, SceneGraphic.joinTexts(68, new EncodedString[]{ClientScene.itemColor, model.name}));
              }
            }
            // Script actions are added from the last index to the first. Each passes child + 1, so
            // an array of length 3 gives 3, 2 and 1.
            if ((widget.hasScripts) && (widget.actions != null) && (~y >= ~mouseY) && (~x >= ~mouseX) && (y + widget.height > mouseY) && (mouseX < x + widget.width)) {
              EncodedString encodedString = HuffmanCodec.emptyString;
              // The target text is the item name only when itemId is set. Otherwise it stays
              // emptyString. startIndex ^ 0xa is 10 when startIndex is 0.
              if (widget.itemId != -1) {
                ItemDefinition model = VariantTable.lookup(widget.itemId, startIndex ^ 0xa);
                encodedString = SceneGraphic.joinTexts(startIndex -67, new EncodedString[]{ClientScene.itemColor, model.name});
              }
              for (int child = -1 + widget.actions.length; (debugFlag && child == -1 + widget.actions.length) || (child > -1); child--) {
                if (widget.actions[child] != null) {
                  // Negative ids use the same parentId and low-15-bit slot rule as the examine
                  // entry above.
                  if (widget.id < 0) {
                    OverlayDefinition.addAction(child + 1, widget.actions[child], widget.parentId, startIndex ^ 0xfffffe0b, widget.id & 0x7fff, 50, encodedString);
                    if (debugFlag) {
                      OverlayDefinition.addAction(child + 1, widget.actions[child], widget.id, startIndex ^ 0xfffffe0b, 0, 50, encodedString);
                    }
                  } else {
                    OverlayDefinition.addAction(child + 1, widget.actions[child], widget.id, startIndex ^ 0xfffffe0b, 0, 50, encodedString);
                  }
                }
              }
            }
          }
        }
      }
    } catch (RuntimeException runtimeexception) {
      throw ErrorWrapper.wrap(runtimeexception, "qb.F(" + right + ',' + (widgets != null ? "{...}" : "null") + ',' + top + ',' + scrollX + ',' + mouseX + ',' + startIndex + ',' + parentId + ',' + layer + ',' + mouseY + ',' + left + ',' + scrollY + ',' + bottom + ')');
    }
  }

 /**
  * Spreads each input sample over 14 outputs starting at offset, weighted by the kernel row for
  * the current phase. On average each input yields outputRate/inputRate outputs. With inputRate
  * 2 and outputRate 1, 1000 bytes give 514.
  */
 final byte[] resample(byte[] data, boolean flag) {
    boolean debugFlag = client.flowFlag;
    try {
      ++resampleCount;
      if (kernel != null) {
        // The 14 extra outputs take the taps of the last inputs. The largest offset reached is
        // floor((length - 1) * outputRate / inputRate), which is at most scaledLength, so offset +
        // 13 stays below outputLength.
        int scaledLength = data.length * outputRate / inputRate;
        int outputLength = 14 + scaledLength;
        int[] samples = new int[outputLength];
        int phase = 0;
        int offset = 0;
        for (int index = 0; (debugFlag && index == 0) || (index < data.length); index++) {
          // data holds signed bytes, so each sample is in -128..127 before it is weighted by 16.16
          // fixed-point coefficients.
          int sample = data[index];
          int[] coefficients = kernel[phase];
          // ~tap > -15 reduces to tap < 14, so taps 0..13 are used.
          for (int tap = 0; (debugFlag && tap == 0) || (~tap > -15); tap++) {
            samples[tap + offset] += sample * coefficients[tap];
          }
          // phase stays in 0..inputRate-1, so kernel[phase] is always in range, and the whole
          // part moves offset. With inputRate 2 and outputRate 1, offset advances on every second
          // sample.
          phase += outputRate;
          int advance = phase / inputRate;
          offset += advance;
          phase -= advance * inputRate;
        }
        byte[] output = new byte[outputLength];
        for (int index = 0; (debugFlag && index == 0) || (outputLength > index); index++) {
          // round and drop the 16-bit fixed-point fraction, then clamp to a signed byte
          int value = 32768 + samples[index] >> -1925341008;
          // ~value <= 127 means value >= -128, and ~value < -128 means value > 127. A sum of
          // 10,000,000 gives 153 and clamps to 127. A sum of -9,000,000 gives -137 and clamps to
          // -128.
          if (~value <= 127) {
            if (~value < -128) {
              output[index] = 127;
              if (!debugFlag) {
                continue;
              }
            }
            output[index] = (byte) value;
            if (debugFlag) {
              output[index] = (byte) -128;
            }
          } else {
            output[index] = (byte) -128;
          }
        }
        data = output;
      }
      // The loadImage result is thrown away, and the returned data does not depend on it.
      if (flag) {
        loadImage(-84, null, true, -86);
      }
      return data;
    } catch (RuntimeException runtimeexception) {
      throw ErrorWrapper.wrap(runtimeexception, "qb.E(" + (data != null ? "{...}" : "null") + ',' + flag + ')');
    }
  }

  /**
   * Arguments 44100 and 22050 reduce to inputRate 2 and outputRate 1, giving two phase rows.
   * Equal rates leave kernel null.
   */
  AudioResampler(int inputRate, int outputRate) {
    boolean debugFlag = client.flowFlag;
    try {
      // 44100 and 22050 have gcd 22050, giving inputRate 2 and outputRate 1.
      int divisor = ClientState.computeGcd(outputRate, (byte) -62, inputRate);
      inputRate = inputRate / divisor;
      this.inputRate = inputRate;
      outputRate /= divisor;
      this.outputRate = outputRate;
      if (outputRate != inputRate) {
        // one 14-tap windowed-sinc filter per phase
        kernel = new int[inputRate][14];
        for (int phase = 0; (debugFlag && phase == 0) || (phase < inputRate); phase++) {
          int[] coefficients = kernel[phase];
          // The center moves by a fraction of a tap per phase. With inputRate 2, phase 0 has
          // center 6.0 and phase 1 has 6.5.
          double center = 6.0 + phase / (double) inputRate;
          // Starting each weight at the ratio scales the gain down when the output rate is lower.
          // For example, 2 to 1 halves every tap.
          double ratio = outputRate / (double) inputRate;
          // With center in [6, 7), start works out to 0, and end to 13 for phase 0 or 14 for any
          // other phase. Phase 0 therefore leaves coefficient 13 at zero.
          int start = (int) Math.floor(1.0 + (center - 7.0));
          int end = (int) Math.ceil(7.0 + center);
          if (~start > -1) {
            start = 0;
          }
          boolean skipCheck = false;
          if (~end < -15) {
            end = 14;
            skipCheck = debugFlag;
          }
          while (skipCheck || (start < end)) {
            skipCheck = false;
            double weight = ratio;
            double angle = 3.141592653589793 * (-center + start);
            // Near angle 0 the sinc factor is taken as 1, which avoids 0/0 at the center tap.
            if ((angle < -1.0E-4) || (angle > 1.0E-4)) {
              weight *= Math.sin(angle) / angle;
            }
            // Hamming window
            weight *= 0.54 + 0.46 * Math.cos(0.2243994752564138 * (-center + start));
            // The weight is rounded to the nearest multiple of 1/65536. Phase 0 at tap 6 for 2 to
            // 1 gives 0.5 * 1 * 1.0, stored as 32768.
            coefficients[start] = (int) Math.floor(0.5 + weight * 65536.0);
            start++;
          }
        }
      }
    } catch (RuntimeException runtimeexception) {
      throw ErrorWrapper.wrap(runtimeexception, "qb.<init>(" + inputRate + ',' + outputRate + ')');
    }
  }

  static final SpriteImage loadImage(int file, ArchiveCache archive, boolean flag, int group) {
    try {
      loadCount++;
      // When SpriteArchive.prepare reports false, null is returned before the counter-free work
      // below runs.
      if (!SpriteArchive.prepare(file, group, archive, -3844)) {
        return null;
      }
      if (!flag) {
        readTileData(3, -92, null, -95, -119, -82, -28, -32);
      }
      // The sprite comes from DefinitionLoader.create after prepare has succeeded.
      return DefinitionLoader.create(-120);
    } catch (RuntimeException runtimeexception) {
      throw ErrorWrapper.wrap(runtimeexception, "qb.D(" + file + ',' + (archive != null ? "{...}" : "null") + ',' + flag + ',' + group + ')');
    }
  }

  /**
   * Closes the game connection before dropping it, clears the caches, and resets the four collision
   * maps, so MenuSprite.collisionMaps must hold four non-null entries. Garbage collection is
   * requested only after those references are gone. With i = -7225 the buffer is kept, and the
   * derived arguments are 16777216, 16969 and 127.
   */
  static final void cleanup(int i) {
    try {
      ++resetCount;
      // The stream is closed before its reference is dropped, so a closed stream is never left
      // behind in DiskRequest.stream.
      if (DiskRequest.stream != null) {
        DiskRequest.stream.close(75);
        DiskRequest.stream = null;
      }
      FlushState.flush(0);
      Npc.cache.clear();
      // Only i = -7225 keeps the shared buffer. Any other value drops it.
      if (i != -7225) {
        buffer = null;
      }
      for (int plane = 0; (plane < 4); plane++) {
        MenuSprite.collisionMaps[plane].initFlags(i + 16784441);
      }
      System.gc();
      ActionQueue.fadeOutMusic(i ^ 0xffffa18e, 10);
      // Path progress is cleared and the current frame is set to -1 before heights are reset and
      // the game state is changed last.
      Pathing.pathIndex = 0;
      GameFrame.currentFrame = -1;
      Heights.resetHeights(i + 7352);
      OverlayDefinition.setGameState(10, -76);
    } catch (RuntimeException runtimeexception) {
      throw ErrorWrapper.wrap(runtimeexception, "qb.H(" + i + ')');
    }
  }

  static EncodedString captionText;
  static EncodedString promptText;
}
