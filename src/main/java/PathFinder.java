/**
 * Paces the frame loop and handles client input and drawing chores. An instance keeps a ring of
 * ten frame timestamps, a scale and a step accumulator. reset fills the ring with the current
 * time, clearTimestamps zeroes it, and adjustSpeed sleeps and returns how many logic steps to run.
 * The static methods work on shared client state: buildSplitChatMenu adds menu actions for split
 * private chat rows under the cursor, clickSideTab switches the sidebar tab on a click, findPath
 * searches the 104x104 collision grid and writes a walk packet, and drawTileHintArrow draws a
 * blinking sprite over a hinted tile.
 */
final class PathFinder extends FrameClock {
   static int splitChatMenuCount;
   /**
    * Delay handed to FrameTimer.delay at the end of adjustSpeed. It is capped at baseDelay first
    * and then raised to at least minDelay, so minDelay wins if it is the larger.
    */
   private int sleepTime;
   static SpriteFrame listener;
   /**
    * Carry of partial steps between adjustSpeed calls. Each call adds scale until it reaches 256,
    * one step per addition, and then keeps only the remainder, so it is always 0 to 255 between
    * calls.
    */
   private int stepAccumulator;
   static int resetCount;
   static int[] soundPositions;
   static int updateCount;
   /**
    * Units added to stepAccumulator per step, kept within 25 to 256 by adjustSpeed. At 256 every
    * call yields exactly one step, which is the value reset starts from.
    */
   private int scale;
   /**
    * Slot of timestamps that adjustSpeed reads and then overwrites. It advances modulo 10, so the
    * slot being read holds the time stored ten calls earlier.
    */
   private int historyIndex;
   /**
    * Ring of recent frame times from LoginState.now. A zero entry marks a slot not filled since
    * clearTimestamps.
    */
   private long[] timestamps = new long[10];
   private long currentTime;
   static EncodedString fallbackLabel;
   static EncodedString labelA;
   static int timerResetCount;
   private static EncodedString attackLabel;
   static int pathSearches;
   static int initCacheCount;
   static EncodedString currentLabel;
   static int adjustCount;
   static int clearCount;
   static EncodedString titleFontName;
   static EncodedString labelB;
   private static EncodedString loadedLabel;
   private static EncodedString logoutLabel;
   static int tabClickCount;
   static EncodedString titleText;
   static EncodedString captionText;
   static EncodedString promptText;
   static Object cachedPath;
   /**
    * Entry i holds the running total for levels 1 to i+1 divided by 4, filled once by the static
    * initializer.
    */
   static int[] xpTable = new int[99];

   static {
      logoutLabel = StringDecoder.buildEncodedText(-11538, " has logged out)3");
      // currentLabel and logoutLabel refer to the same object.
      currentLabel = logoutLabel;
      // Each level adds floor(level + 300 * 2^(level/7)) to total, and the division by 4 is
      // applied to the running total at each store, so its rounding does not pile up. Level 1 adds
      // 332, giving 83; level 2 adds 367, total 699, giving 174.
      int total = 0;

      for(int index = 0; index < 99; ++index) {
         int level = index + 1;
         total += (int)((double)level + 300.0D * Math.pow(2.0D, (double)level / 7.0D));
         xpTable[index] = total / 4;
      }

      // Fifty slots, all zero until written elsewhere.
      soundPositions = new int[50];
      labelB = null;
      attackLabel = StringDecoder.buildEncodedText(-11538, "Attack");
      loadedLabel = StringDecoder.buildEncodedText(-11538, "Loaded sprites");
      // labelA is the same object as attackLabel, and fallbackLabel below is the same object as
      // loadedLabel.
      labelA = attackLabel;
      titleFontName = StringDecoder.buildEncodedText(-11538, "b12_full");
      resetCount = 0;
      fallbackLabel = loadedLabel;
   }

   /**
    * Zeroed slots make adjustSpeed keep its previous sleepTime and scale until each slot is
    * refilled.
    */
   final void clearTimestamps(int guard) {
      ++clearCount;
      // throws ArithmeticException for guard values from -122 to -29
      int guardResult = 36 / ((guard + 76) / 48);
      byte index = 0;

      while(index < 10) {
         this.timestamps[index] = 0L;
         ++index;
      }

   }

   /**
    * Puts the pacer in a started state. Because every slot now holds the current time, none is
    * zero, so the next adjustSpeed measures the time since this call rather than keeping the
    * previous sleepTime and scale.
    */
   final void reset(int check) {
      this.scale = 256;
      this.stepAccumulator = 0;
      ++timerResetCount;
      this.sleepTime = 1;
      this.currentTime = LoginState.now(1);

      byte index;
      for(index = 0; index < 10; ++index) {
         this.timestamps[index] = this.currentTime;
      }

      if(check != -10115) {
         titleFontName = null;
      }

   }

   /**
    * Runs only when CollisionMap.splitPrivateChat is non-zero. It walks the 100 chat slots,
    * counting rows as they stack up from y 329, 13 pixels apart. For a qualifying row under the
    * cursor it adds menu actions built from the sender name, and it returns as soon as five rows
    * have been counted.
    */
   static final void buildSplitChatMenu(int check) {
      ++splitChatMenuCount;
      if(CollisionMap.splitPrivateChat != 0) {
         int row = 0;

         // A non-zero Widget.rowOffset starts the count at 1, shifting every row up by 13 pixels,
         // so the first row sits at 316.
         if(Widget.rowOffset != 0) {
            row = 1;
         }

         int index = 0;

         while(index < 100) {
            if(Mob.chatMessages[index] != null) {
               int type = HuffmanCodec.chatTypes[index];
               EncodedString name = SceneHelper.chatNames[index];
               // A name starting with either prefix is shortened by substring with argument 5. The
               // two checks run one after the other, so a name can be shortened twice.
               if(name != null && name.startsWith((byte)116, LoginState.tagPrefix)) {
                  name = name.substring((byte)95, 5);
               }

               if(name != null && name.startsWith((byte)116, Widget.iconTag)) {
                  name = name.substring((byte)95, 5);
               }

               // Type 7 always takes a row. Type 3 takes one when privateChatMode is 0, or when it
               // is 1 and FriendCheck.isFriend accepts the name.
               if((type == 3 || type == 7) && (type == 7 || ScreenState.privateChatMode == 0 || ScreenState.privateChatMode == 1 && FriendCheck.isFriend(name, check - 42391))) {
                  // Row 0 is at y 329, row 1 at 316, row 2 at 303. row is advanced before the hit
                  // test, so even a row the cursor misses uses up one of the five.
                  int rowY = 329 - 13 * row;
                  ++row;
                  // The cursor hits a row when cursorX is above 4 and cursorY - 4 lies in (rowY -
                  // 10, rowY + 3]. For rowY 329 that is cursorY from 324 to 336.
                  if(EntityUpdater.cursorX > 4 && rowY - 10 < MenuSprite.cursorY - 4 && MenuSprite.cursorY - 4 <= rowY + 3) {
                     // Hit width is the plain-font width of the joined prefix, blank, name and
                     // message plus 25, capped at 450 below, and the cursor must be left of width
                     // + 4.
                     int width = 25 + SceneHandler.splitChatFont.measurePlain(SceneGraphic.joinTexts(check - 9666, new EncodedString[]{ChatDialogs.fromLabel, AudioResampler.blankText, name, Mob.chatMessages[index]}));
                     if(width > 450) {
                        width = 450;
                     }

                     if(EntityUpdater.cursorX < width + 4) {
                        ++TagCounter.count;
                        // The action with DrawUtil.muteLabel is added only when Landscape.level is
                        // at least 1. The two actions that follow are always added on a hit.
                        if(Landscape.level >= 1) {
                           OverlayDefinition.addAction(0, DrawUtil.muteLabel, 0, -501, 0, 2028, SceneGraphic.joinTexts(-97, new EncodedString[]{RegionBase.colorPrefix, name}));
                           ++CollisionMap.vCount;
                        }

                        OverlayDefinition.addAction(0, FrameClock.actionLabel, 0, -501, 0, 2051, SceneGraphic.joinTexts(check ^ 9747, new EncodedString[]{RegionBase.colorPrefix, name}));
                        OverlayDefinition.addAction(0, ResourceLoader.addFriendOption, 0, check ^ -10196, 0, 2045, SceneGraphic.joinTexts(check ^ -9825, new EncodedString[]{RegionBase.colorPrefix, name}));
                        ++ArgsHolder.addedCount;
                     }
                  }

                  if(row >= 5) {
                     return;
                  }
               }

               // Types 5 and 6 take up a row without adding any action while privateChatMode is
               // below 2, and can end the scan at five rows the same way.
               if((type == 5 || type == 6) && ScreenState.privateChatMode < 2) {
                  ++row;
                  if(row >= 5) {
                     return;
                  }
               }
            }

            ++index;
         }

         if(check != 9767) {
            resetCount = 48;
         }
      }

   }

   /**
    * Frame pacing. It measures the time since the timestamp stored 10 calls ago and sets scale,
    * the logic steps per 256 units. It sleeps for sleepTime, then returns how many steps to run.
    * With baseDelay 20 and 400 elapsed, scale is 20*2560/400 = 128, giving 2 steps.
    */
   final int adjustSpeed(int baseDelay, int minDelay, int check) {
      ++adjustCount;
      // The old values are kept because a zero slot restores them below.
      int previousSleepTime = this.sleepTime;
      this.sleepTime = 1;
      int previousScale = this.scale;
      // When the slot is non-zero but not older than currentTime, 300 survives the measurement and
      // is cut to 256 below. sleepTime then becomes baseDelay plus a non-negative amount, which
      // the cap brings back to baseDelay.
      this.scale = 300;
      this.currentTime = LoginState.now(check ^ 9798);
      // A zero slot has not been filled since clearTimestamps, so the previous sleepTime and scale
      // are kept.
      if(this.timestamps[this.historyIndex] != 0L) {
         if(this.currentTime > this.timestamps[this.historyIndex]) {
            this.scale = (int)((long)(baseDelay * 2560) / (this.currentTime - this.timestamps[this.historyIndex]));
         }
      } else {
         this.sleepTime = previousSleepTime;
         this.scale = previousScale;
      }

      // The floor of 25 bounds a single call to at most 11 steps: from an accumulator of 0, ten
      // additions reach 250 and the eleventh reaches 275.
      if(this.scale < 25) {
         this.scale = 25;
      }

      if(this.scale > 256) {
         this.scale = 256;
         // When running fast, sleep off the rest of the average frame. With baseDelay 20 and 150
         // elapsed, sleepTime is 20 - 15 = 5. This must read the slot before it is overwritten
         // below.
         this.sleepTime = (int)((long)baseDelay - (this.currentTime - this.timestamps[this.historyIndex]) / 10L);
      }

      if(this.sleepTime > baseDelay) {
         this.sleepTime = baseDelay;
      }

      // The measurement above has used this slot, so it can now take the current time, and the
      // index moves on to the oldest remaining slot.
      this.timestamps[this.historyIndex] = this.currentTime;
      this.historyIndex = (1 + this.historyIndex) % 10;
      // Every filled slot is moved forward by the coming sleep, so later measurements leave out
      // time spent sleeping. Zero slots are skipped so they still read as unfilled.
      if(this.sleepTime > 1) {
         for(int index = 0; index < 10; ++index) {
            if(this.timestamps[index] != 0L) {
               this.timestamps[index] += (long)this.sleepTime;
            }
         }
      }

      // minDelay is applied after the shift above, so any sleep added to reach minDelay is counted
      // as frame time in later measurements.
      if(this.sleepTime < minDelay) {
         this.sleepTime = minDelay;
      }

      FrameTimer.delay(this.sleepTime, check ^ -9748);

      int steps = 0;
      if(check != 9799) {
         loadedLabel = null;
      }

      // With the accumulator at 44 and scale 100, additions give 144, 244 and 344, so three steps.
      // Since the accumulator is below 256 before the last addition and scale is at most 256, the
      // total stays below 512, and the mask equals subtracting 256, leaving 88.
      while(this.stepAccumulator < 256) {
         ++steps;
         this.stepAccumulator += this.scale;
      }

      this.stepAccumulator &= 255;
      return steps;
   }

   /**
    * Returns false, leaving EncodedString.sharedBuffer alone, when Overlay.load returns false.
    * Otherwise it returns true, and it replaces sharedBuffer with a new CacheBuffer only when
    * bufferSize is positive.
    */
   static final boolean initCache(CacheBuffer cache, int bufferSize, boolean flag, byte check) {
      ++initCacheCount;
      if(check != 30) {
         findPath(47, -7, 96, -97, (byte)-6, -111, true, -110, 57, -36, -84, -42);
      }

      if(!Overlay.load(cache, (byte)121, flag)) {
         return false;
      } else {
         if(bufferSize > 0) {
            EncodedString.sharedBuffer = new CacheBuffer(bufferSize);
         }

         return true;
      }
   }

   /**
    * Only when GameFrame.clickButton is 1 (a left click). Slots 0-6 use the upper hit boxes and
    * 7-13 the lower ones, and slots whose id is -1 are ignored. Boxes overlap (x 569-573 hits
    * slots 0 and 1), so the later test wins.
    */
   static final void clickSideTab(byte check) {
      if(check != 29) {
         findPath(79, 61, 50, -68, (byte)53, -121, false, 1, 18, -15, 29, 27);
      }

      ++tabClickCount;
      if(GameFrame.clickButton == 1) {
         // Each tab has a box with x bounds inclusive and the y upper bound exclusive. A hit sets
         // sidebarDirty, IsaacRandom.enabled and currentTab together, in varying order.
         if(NetworkState.mouseX >= 539 && NetworkState.mouseX <= 573 && EncodedString.mouseY >= 169 && EncodedString.mouseY < 205 && Config.tabInterfaces[0] != -1) {
            ProtocolState.sidebarDirty = true;
            IsaacRandom.enabled = true;
            TabState.currentTab = 0;
         }

         if(NetworkState.mouseX >= 569 && NetworkState.mouseX <= 599 && EncodedString.mouseY >= 168 && EncodedString.mouseY < 205 && Config.tabInterfaces[1] != -1) {
            TabState.currentTab = 1;
            IsaacRandom.enabled = true;
            ProtocolState.sidebarDirty = true;
         }

         if(NetworkState.mouseX >= 597 && NetworkState.mouseX <= 627 && EncodedString.mouseY >= 168 && EncodedString.mouseY < 205 && Config.tabInterfaces[2] != -1) {
            ProtocolState.sidebarDirty = true;
            TabState.currentTab = 2;
            IsaacRandom.enabled = true;
         }

         // Tab 3's box, x 625 to 669, is wider than its neighbours and overlaps tab 4 at x 666 to
         // 669, where tab 4 wins because it is tested later.
         if(NetworkState.mouseX >= 625 && NetworkState.mouseX <= 669 && EncodedString.mouseY >= 168 && EncodedString.mouseY < 203 && Config.tabInterfaces[3] != -1) {
            ProtocolState.sidebarDirty = true;
            IsaacRandom.enabled = true;
            TabState.currentTab = 3;
         }

         if(NetworkState.mouseX >= 666 && NetworkState.mouseX <= 696 && EncodedString.mouseY >= 168 && EncodedString.mouseY < 205 && Config.tabInterfaces[4] != -1) {
            TabState.currentTab = 4;
            IsaacRandom.enabled = true;
            ProtocolState.sidebarDirty = true;
         }

         if(NetworkState.mouseX >= 694 && NetworkState.mouseX <= 724 && EncodedString.mouseY >= 168 && EncodedString.mouseY < 205 && Config.tabInterfaces[5] != -1) {
            ProtocolState.sidebarDirty = true;
            IsaacRandom.enabled = true;
            TabState.currentTab = 5;
         }

         if(NetworkState.mouseX >= 722 && NetworkState.mouseX <= 756 && EncodedString.mouseY >= 169 && EncodedString.mouseY < 205 && Config.tabInterfaces[6] != -1) {
            IsaacRandom.enabled = true;
            TabState.currentTab = 6;
            ProtocolState.sidebarDirty = true;
         }

         // The lower row of tabs 7 to 13 repeats the upper row's pattern at y 466 to 502, shifted
         // a few pixels right.
         if(NetworkState.mouseX >= 540 && NetworkState.mouseX <= 574 && EncodedString.mouseY >= 466 && EncodedString.mouseY < 502 && Config.tabInterfaces[7] != -1) {
            TabState.currentTab = 7;
            ProtocolState.sidebarDirty = true;
            IsaacRandom.enabled = true;
         }

         if(NetworkState.mouseX >= 572 && NetworkState.mouseX <= 602 && EncodedString.mouseY >= 466 && EncodedString.mouseY < 503 && Config.tabInterfaces[8] != -1) {
            IsaacRandom.enabled = true;
            ProtocolState.sidebarDirty = true;
            TabState.currentTab = 8;
         }

         if(NetworkState.mouseX >= 599 && NetworkState.mouseX <= 629 && EncodedString.mouseY >= 466 && EncodedString.mouseY < 503 && Config.tabInterfaces[9] != -1) {
            ProtocolState.sidebarDirty = true;
            TabState.currentTab = 9;
            IsaacRandom.enabled = true;
         }

         if(NetworkState.mouseX >= 627 && NetworkState.mouseX <= 671 && EncodedString.mouseY >= 467 && EncodedString.mouseY < 502 && Config.tabInterfaces[10] != -1) {
            TabState.currentTab = 10;
            ProtocolState.sidebarDirty = true;
            IsaacRandom.enabled = true;
         }

         if(NetworkState.mouseX >= 669 && NetworkState.mouseX <= 699 && EncodedString.mouseY >= 466 && EncodedString.mouseY < 503 && Config.tabInterfaces[11] != -1) {
            TabState.currentTab = 11;
            IsaacRandom.enabled = true;
            ProtocolState.sidebarDirty = true;
         }

         if(NetworkState.mouseX >= 696 && NetworkState.mouseX <= 726 && EncodedString.mouseY >= 466 && EncodedString.mouseY < 503 && Config.tabInterfaces[12] != -1) {
            IsaacRandom.enabled = true;
            ProtocolState.sidebarDirty = true;
            TabState.currentTab = 12;
         }

         if(NetworkState.mouseX >= 724 && NetworkState.mouseX <= 758 && EncodedString.mouseY >= 466 && EncodedString.mouseY < 502 && Config.tabInterfaces[13] != -1) {
            TabState.currentTab = 13;
            IsaacRandom.enabled = true;
            ProtocolState.sidebarDirty = true;
         }

      }
   }

   /**
    * Clears the direction and distance grids and searches outward from (startX, startY). It stops
    * on the destination tile, on a wall or decoration of the given shape and rotation, or on the
    * destWidth by destHeight area, then writes a walk packet of up to 25 waypoints whose opcode
    * depends on walkType. It returns false without a hit unless approximate is set, in which case
    * it aims at the best reached tile within 10 tiles. The grids keep their contents after the
    * call.
    */
   static final boolean findPath(int destWidth, int surroundings, int startX, int destX, byte check, int shape, boolean approximate, int rotation, int destHeight, int startY, int destY, int walkType) {
      ++pathSearches;

      for(int x = 0; x < 104; ++x) {
         for(int y = 0; y < 104; ++y) {
            // A directions value of 0 means unvisited. 99999999 marks an unreached tile, and the
            // approximate pass below only accepts distances under 100.
            NetworkState.directions[x][y] = 0;
            MenuSprite.distances[x][y] = 99999999;
         }
      }

      // 99 marks the start as visited so it is never queued again. Backtracking checks coordinates
      // before reading a direction, so it never follows this value.
      NetworkState.directions[startX][startY] = 99;
      int tail = 0;
      int currentY = startY;
      int found = 0;
      int head = 0;
      MenuSprite.distances[startX][startY] = 0;
      int currentX = startX;
      ModelTables.queueX[tail] = startX;
      // With check below 91 the grids are already cleared and the start marked, but no search runs
      // and false is returned.
      if(check < 91) {
         return false;
      } else {
         // The queue is two parallel ring arrays, x in ModelTables.queueX and y in
         // WallObject.queueY, indexed modulo their length. A tile is queued at most once, because
         // its directions entry becomes non-zero as it is queued.
         WallObject.queueY[tail++] = startY;
         int length = ModelTables.queueX.length;
         int[][] flags = MenuSprite.collisionMaps[Player.plane].flags;

         // breadth-first search over the 104x104 region
         while(tail != head) {
            currentY = WallObject.queueY[head];
            currentX = ModelTables.queueX[head];
            head = (head + 1) % length;
            if(destX == currentX && destY == currentY) {
               found = 1;
               break;
            }

            // shape 0 skips both object tests. Shapes 1 to 4 try both the wall and the decoration
            // test, 5 to 9 only the decoration test, and 10 only the wall test, each passing shape
            // - 1.
            if(shape != 0) {
               if((shape < 5 || shape == 10) && MenuSprite.collisionMaps[Player.plane].reachesWall(currentX, false, shape - 1, destY, currentY, rotation, destX)) {
                  found = 1;
                  break;
               }

               if(shape < 10 && MenuSprite.collisionMaps[Player.plane].reachesDecoration(destY, rotation, currentY, destX, currentX, (byte)122, shape - 1)) {
                  found = 1;
                  break;
               }
            }

            // The area test runs only when both destWidth and destHeight are non-zero.
            if(destWidth != 0 && destHeight != 0 && MenuSprite.collisionMaps[Player.plane].reachesArea(-24, destHeight, destX, destWidth, destY, surroundings, currentY, currentX)) {
               found = 1;
               break;
            }

            // Diagonal moves cost 1 like straight ones, so distances count moves rather than
            // measuring length.
            int cost = MenuSprite.distances[currentX][currentY] + 1;
            // Each neighbour is skipped when its flags share any bit with the mask for the side
            // being entered. The stored code points back to the parent: a tile entered moving west
            // gets 2, which backtracking reads as x + 1.
            if(currentX > 0 && NetworkState.directions[currentX - 1][currentY] == 0 && (flags[currentX - 1][currentY] & 19398920) == 0) {
               ModelTables.queueX[tail] = currentX - 1;
               WallObject.queueY[tail] = currentY;
               tail = (1 + tail) % length;
               NetworkState.directions[currentX - 1][currentY] = 2;
               MenuSprite.distances[currentX - 1][currentY] = cost;
            }

            if(currentX < 103 && NetworkState.directions[currentX + 1][currentY] == 0 && (flags[currentX + 1][currentY] & 19399040) == 0) {
               ModelTables.queueX[tail] = currentX + 1;
               WallObject.queueY[tail] = currentY;
               tail = (tail + 1) % length;
               NetworkState.directions[currentX + 1][currentY] = 8;
               MenuSprite.distances[currentX + 1][currentY] = cost;
            }

            if(currentY > 0 && NetworkState.directions[currentX][currentY - 1] == 0 && (flags[currentX][currentY - 1] & 19398914) == 0) {
               ModelTables.queueX[tail] = currentX;
               WallObject.queueY[tail] = currentY - 1;
               NetworkState.directions[currentX][currentY - 1] = 1;
               tail = (tail + 1) % length;
               MenuSprite.distances[currentX][currentY - 1] = cost;
            }

            if(currentY < 103 && NetworkState.directions[currentX][currentY + 1] == 0 && (flags[currentX][currentY + 1] & 19398944) == 0) {
               ModelTables.queueX[tail] = currentX;
               WallObject.queueY[tail] = currentY + 1;
               NetworkState.directions[currentX][currentY + 1] = 4;
               MenuSprite.distances[currentX][currentY + 1] = cost;
               tail = (tail + 1) % length;
            }

            // A diagonal also needs both orthogonal neighbours to pass their own masks, so a path
            // never cuts a blocked corner.
            if(currentX > 0 && currentY > 0 && NetworkState.directions[currentX - 1][currentY - 1] == 0 && (flags[currentX - 1][currentY - 1] & 19398926) == 0 && (flags[currentX - 1][currentY] & 19398920) == 0 && (flags[currentX][currentY - 1] & 19398914) == 0) {
               ModelTables.queueX[tail] = currentX - 1;
               WallObject.queueY[tail] = currentY - 1;
               tail = (tail + 1) % length;
               NetworkState.directions[currentX - 1][currentY - 1] = 3;
               MenuSprite.distances[currentX - 1][currentY - 1] = cost;
            }

            if(currentX < 103 && currentY > 0 && NetworkState.directions[currentX + 1][currentY - 1] == 0 && (flags[currentX + 1][currentY - 1] & 19399043) == 0 && (flags[currentX + 1][currentY] & 19399040) == 0 && (flags[currentX][currentY - 1] & 19398914) == 0) {
               ModelTables.queueX[tail] = currentX + 1;
               WallObject.queueY[tail] = currentY - 1;
               tail = (tail + 1) % length;
               NetworkState.directions[currentX + 1][currentY - 1] = 9;
               MenuSprite.distances[currentX + 1][currentY - 1] = cost;
            }

            if(currentX > 0 && currentY < 103 && NetworkState.directions[currentX - 1][currentY + 1] == 0 && (flags[currentX - 1][currentY + 1] & 19398968) == 0 && (flags[currentX - 1][currentY] & 19398920) == 0 && (flags[currentX][currentY + 1] & 19398944) == 0) {
               ModelTables.queueX[tail] = currentX - 1;
               WallObject.queueY[tail] = currentY + 1;
               NetworkState.directions[currentX - 1][currentY + 1] = 6;
               MenuSprite.distances[currentX - 1][currentY + 1] = cost;
               tail = (tail + 1) % length;
            }

            if(currentX < 103 && currentY < 103 && NetworkState.directions[currentX + 1][currentY + 1] == 0 && (flags[currentX + 1][currentY + 1] & 19399136) == 0 && (flags[currentX + 1][currentY] & 19399040) == 0 && (flags[currentX][currentY + 1] & 19398944) == 0) {
               ModelTables.queueX[tail] = currentX + 1;
               WallObject.queueY[tail] = currentY + 1;
               tail = (tail + 1) % length;
               NetworkState.directions[currentX + 1][currentY + 1] = 12;
               MenuSprite.distances[currentX + 1][currentY + 1] = cost;
            }
         }

         // Left at 0 whenever the search hits. It is set to 1 only when the approximate tile is
         // used.
         Widget.pathApproximated = 0;
         if(found == 0) {
            if(!approximate) {
               return false;
            } else {
               // 1000 means no candidate yet. Squared distances within a radius of 10 reach at
               // most 200, so any reached tile in range replaces it. Ties go to the smaller path
               // cost.
               int bestDistance = 1000;
               byte radius = 10;
               int bestCost = 100;

               // pick the closest reached tile near the destination
               for(int x = destX - radius; x <= destX + radius; ++x) {
                  for(int y = destY - radius; y <= radius + destY; ++y) {
                     if(x >= 0 && y >= 0 && x < 104 && y < 104 && MenuSprite.distances[x][y] < 100) {
                        int deltaY = 0;
                        int deltaX = 0;
                        if(y < destY) {
                           deltaY = destY - y;
                        } else if(y > destY + destHeight - 1) {
                           // Distance is measured from the far edge of the area. With destY 50 and
                           // destHeight 2, covering 50 to 51, y 54 gives 54 - 2 - 50 + 1 = 3.
                           deltaY = y - destHeight - destY + 1;
                        }

                        if(x < destX) {
                           deltaX = destX - x;
                        } else if(x > destX + destWidth - 1) {
                           deltaX = x - destWidth - destX + 1;
                        }

                        // A tile 3 columns west and 4 rows south of the area scores 9 + 16 = 25.
                        int distance = deltaY * deltaY + deltaX * deltaX;
                        if(bestDistance > distance || bestDistance == distance && bestCost > MenuSprite.distances[x][y]) {
                           currentY = y;
                           bestDistance = distance;
                           currentX = x;
                           bestCost = MenuSprite.distances[x][y];
                        }
                     }
                  }
               }

               if(bestDistance == 1000) {
                  return false;
               }

               // A best tile equal to the start yields no movement, so no packet is written.
               if(currentX == startX && currentY == startY) {
                  return false;
               }

               Widget.pathApproximated = 1;
            }
         }

         // The queue arrays are reused to hold waypoints. Index 0 is the target tile, and later
         // indices run back toward the start.
         int count = 0;
         ModelTables.queueX[count] = currentX;
         WallObject.queueY[count++] = currentY;
         int direction;
         int previousDirection = direction = NetworkState.directions[currentX][currentY];

         // walk back to the start, recording each turn
         while(true) {
            // The start itself is never stored. The highest filled index is the last turn before
            // the start, and it becomes the first waypoint sent.
            if(currentX == startX && currentY == startY) {
               if(count > 0) {
                  int steps = count;
                  if(steps > 25) {
                     steps = 25;
                  }

                  --count;
                  int firstY = WallObject.queueY[count];
                  int firstX = ModelTables.queueX[count];
                  if(walkType == 0) {
                     ++SceneGraphic.sendCount;
                     Connection.out.putOpcode(11453, 73);
                     // The length byte counts two shorts and a byte (5 bytes) plus 2 bytes for
                     // each later waypoint, so 3 waypoints give 9. For walkType 1 it counts 14
                     // bytes more than this method writes.
                     Connection.out.writeByte(steps + steps + 3, (byte)-128);
                  }

                  if(walkType == 1) {
                     Connection.out.putOpcode(11453, 236);
                     ++ScriptNode.frameCount2;
                     Connection.out.writeByte(steps + steps + 14 + 3, (byte)-128);
                  }

                  if(walkType == 2) {
                     ++Flags.sendCount;
                     Connection.out.putOpcode(11453, 89);
                     Connection.out.writeByte(steps + steps + 3, (byte)-128);
                  }

                  // The first waypoint goes out as absolute coordinates, region base plus local
                  // tile, with a byte between them that is 1 when GroundItem.keysDown[82] is set.
                  Connection.out.putShort(14912, RegionBase.baseX + firstX);
                  Connection.out.writeByte(GroundItem.keysDown[82]?1:0, (byte)-128);
                  Connection.out.putShort(14912, firstY + DisplayState.baseY);
                  // These always take the target tile at index 0, even when the cap below keeps it
                  // out of the packet.
                  NetworkHolder.destinationX = ModelTables.queueX[0];
                  ClientState.destinationY = WallObject.queueY[0];

                  // Later waypoints go out as signed offsets from the first, in order toward the
                  // target. With more than 25 waypoints, those nearest the target are not sent.
                  for(int step = 1; step < steps; ++step) {
                     --count;
                     Connection.out.putByteAlt(128, ModelTables.queueX[count] - firstX);
                     Connection.out.writeByte(WallObject.queueY[count] - firstY, (byte)-128);
                  }

                  return true;
               }

               return walkType != 1;
            }

            // A waypoint is stored only when the direction changes, so a straight run is sent as
            // its two ends.
            if(direction != previousDirection) {
               previousDirection = direction;
               ModelTables.queueX[count] = currentX;
               WallObject.queueY[count++] = currentY;
            }

            // Bit 1 moves y up and bit 4 moves it down, bit 2 moves x up and bit 8 moves it down.
            // The diagonal codes 3, 6, 9 and 12 combine one bit from each pair.
            if((direction & 1) != 0) {
               ++currentY;
            } else if((direction & 4) != 0) {
               --currentY;
            }

            if((direction & 2) != 0) {
               ++currentX;
            } else if((direction & 8) != 0) {
               --currentX;
            }

            direction = NetworkState.directions[currentX][currentY];
         }
      }
   }

   /**
    * Nulls the static references. The static initializer does not run again, so they stay null.
    * titleFontName is cleared only when check is -22783.
    */
   public static void releaseState(int check) {
      logoutLabel = null;
      soundPositions = null;
      loadedLabel = null;
      labelB = null;
      labelA = null;
      xpTable = null;
      listener = null;
      currentLabel = null;
      fallbackLabel = null;
      attackLabel = null;
      if(check == -22783) {
         titleFontName = null;
      }

   }

   /**
    * Acts only when OverlayDefinition.hintIconType is 2. It projects the hint tile and draws the
    * first hint sprite above it.
    */
   static final void drawTileHintArrow(byte check) {
      ++updateCount;
      if(OverlayDefinition.hintIconType == 2) {
         if(check >= -28) {
            buildSplitChatMenu(-128);
         }

         // Tile coordinates become local world units by subtracting the region base and shifting
         // left by 7, 128 per tile, before the offsets are added. hintX 3210 over baseX 3200 gives
         // 1280. The height passed is twice hintHeight.
         DrawUtil.projectToScreen(InterfaceState.hintHeight * 2, SceneGraphic.hintOffsetX + (WidgetRoot.hintX - RegionBase.baseX << 7), (ListHelper.hintY - DisplayState.baseY << 7) + MenuSprite.hintOffsetY, 4976905);
         // An IsaacRandom.screenX of -1 or below skips the draw.
         if(IsaacRandom.screenX > -1) {
            // The sprite shows for 10 of every 20 counts of gameCycle, which makes it blink.
            if(BaseNode.gameCycle % 20 < 10) {
               // The sprite is placed 12 pixels left of and 28 pixels above the projected point.
               UnderlayDefinition.hintArrows[0].draw(-12 + IsaacRandom.screenX, DrawContext.screenY - 28);
            }

         }
      }
   }

   /**
    * Goes through reset, so a new instance starts with all ten slots holding its construction time
    * and scale at 256.
    */
   PathFinder() {
      // This value keeps titleFontName. Any other value clears it.
      this.reset(-10115);
   }
}
