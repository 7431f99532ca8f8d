final class SceneGraphic extends Renderable {
   static int modelAtFrameCallCount;
   static int advanceProgressCallCount;
   static int joinTextsCallCount;
   int y;
   int plane;
   private int progress = 0;
   private int frameIndex = 0;
   static Renderer sharedRenderer;
   boolean finished = false;
   int startCycle;
   private AnimationSequence sequence;
   static int helperCallCount;
   int x;
   int height;
   private int graphicId;
   static int[] tileBuffer;
   static int[][] bodyPartColors = new int[][]{{6798, 107, 10283, 16, 4797, 7744, 5799, 4634, 33697, 22433, 2983, 54193}, {8741, 12, 64030, 43162, 7735, 8404, 1701, 38430, 24094, 10153, 56621, 4783, 1341, 16578, 35003, 25239}, {25238, 8742, 12, 64030, 43162, 7735, 8404, 1701, 38430, 24094, 10153, 56621, 4783, 1341, 16578, 35003}, {4626, 11146, 6439, 12, 4758, 10270}, {4550, 4537, 5681, 5673, 5790, 6806, 8076, 4574}};
   static int[] tempIndices;
   static int addPlayersCallCount;
   static int[] vertexBuffer;
   static BitmapFont textFont;
   static BitmapFont smallFont;
   static EncodedString redstoneText;
   static EncodedString connectErrorText;
   static EncodedString worldLeaveMessage;
   static int[] hueSums;
   /**
    * Hint arrow x offset within its tile (0, 64 or 128), set by packet 186.
    */
   static int hintOffsetX;
   /**
    * Public chat filter (0 all, 1 friends only, 2 off, 3 hidden), set by packet 196.
    */
   static int publicChatMode;
   static int previousPacket;
   static int sendCount;
   static Archive skeletonArchive;
   static ImageBuffer topBorder;
   static Object cachedLabels;
   static EncodedString captionText;
   static EncodedString promptText;
   static EncodedString titleText;

   /**
    * Keeps bits 7 to 15 of value and rescales only the low 7 bits by factor/128, clamped to
    * 2..126. Example: value 4672 and factor 96 give 64*96/128 = 48, so 4608 + 48 = 4656. A value
    * of -1 returns 12345678 without scaling.
    */
   static final int scaleValue(int value, int factor, byte guard)  {
	  try {
	      ++helperCallCount;
	      if(value == -1) {
	         return 12345678;
	      } else {
	         if(guard != 73) {
	            bodyPartColors = (int[][])null;
	         }
	
	         factor = (value & 127) * factor / 128;
	         // True when the scaled factor is below 2.
	         if(~factor > -3) {
	            factor = 2;
	            if(!client.flowFlag) {
	               return factor + (value & '\uff80');
	            }
	         }
	
	         if(factor > 126) {
	            factor = 126;
	         }
	
	         return factor + (value & '\uff80');
	      }
	   } catch (RuntimeException ex) {
	      throw ErrorWrapper.wrap(ex, "tb.C(" + value + ',' + factor + ',' + guard + ')');
	   }
   }

   final Model modelAtFrame(int guard)  {
	  Model model;
      try {
	      ++modelAtFrameCallCount;
	      GraphicDefinition graphic = Heights.graphicDefinition(this.graphicId, 13);
	      // A guard from -5 to 87 makes the divisor zero and throws ArithmeticException, which is
	      // then wrapped.
	      int check = -110 / ((guard - 41) / 47);
	      // Once finished, the model is requested at frame -1 instead of frameIndex.
	      if(this.finished) {
	         model = graphic.modelAt(-1, 2);
	         if(client.flowFlag) {
	            model = graphic.modelAt(this.frameIndex, 2);
	         }
	      } else {
	         model = graphic.modelAt(this.frameIndex, 2);
	      }
	
	      return model != null?model:null;
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "tb.UA(" + guard + ')');
      }
   }

   /**
    * The graphic at the frame it has reached.
    */
   final Model sceneModel() {
      return modelAtFrame(88);
   }

   static final EncodedString joinTexts(int guard, EncodedString[] parts)  {
	  try {
	      // A guard from -36 to 50 makes the modulus zero and throws.
	      int check = 58 % ((7 - guard) / 44);
	      ++joinTextsCallCount;
	      // Fewer than two parts is rejected.
	      if(~parts.length > -3) {
	         throw new IllegalArgumentException();
	      } else {
	         return IdentityKit.join(120, parts.length, 0, parts);
	      }
	   } catch (RuntimeException ex) {
	      throw ErrorWrapper.wrap(ex, "tb.A(" + guard + ',' + (parts != null?"{...}":"null") + ')');
	   }
   }

   SceneGraphic(int graphicId, int plane, int x, int y, int height, int delay, int cycle) {
      try {
	      this.y = y;
	      this.x = x;
	      this.startCycle = delay + cycle;
	      this.height = height;
	      this.graphicId = graphicId;
	      this.plane = plane;
	      int sequenceId = Heights.graphicDefinition(this.graphicId, 13).sequenceId;
	      // A sequenceId of -1 means there is no sequence. The graphic starts finished and
	      // sequence stays null, so advanceProgress must return before it touches sequence.
	      if(~sequenceId != 0) {
	         this.finished = false;
	         this.sequence = ActorInfo.lookup(sequenceId, 2);
	      } else {
	         this.finished = true;
	      }
	
	   } catch (RuntimeException ex) {
	      throw ErrorWrapper.wrap(ex, "tb.<init>(" + graphicId + ',' + plane + ',' + x + ',' + y + ',' + height + ',' + delay + ',' + cycle + ')');
	   }
   }

   static final void addPlayers(int start, boolean forLocalPlayer) {
      boolean flowFlag = client.flowFlag;
	  try {
	      ++addPlayersCallCount;
	      // Java masks int shift counts to five bits, so both shifts are >> 7. destinationX resets
	      // when it equals the local player's tile X and destinationY equals its tile Y.
	      if(~NetworkHolder.destinationX == ~(Dispatcher.localPlayer.worldX >> 1533110887) && ~ClientState.destinationY == ~(Dispatcher.localPlayer.worldY >> -425626553)) {
	         NetworkHolder.destinationX = 0;
	      }
	
	      int limit = UnknownList.playerCount;
	      // The local-player pass covers a single slot when start is 0.
	      if(forLocalPlayer) {
	         limit = 1;
	      }
	
	      int slot = start;
	      boolean runBody = false;
	      // When flowFlag is set, the first entity runs before any bound check.
	      if(flowFlag) {
	         runBody = true;
	      }
	
	      // alternates between the bound check and one entity update
	      while(true) {
	         if(!runBody) {
	            if(limit <= slot) {
	               break;
	            }
	         } else {
	            int key;
	            Player entity;
	            if(forLocalPlayer) {
	               key = 33538048;
	               entity = Dispatcher.localPlayer;
	               if(flowFlag) {
	                  key = NetworkState.slots[slot] << -377206898;
	                  entity = Mob.players[NetworkState.slots[slot]];
	               }
	            } else {
	               // Java masks int shift counts to five bits, so the key is the slot id << 14.
	               key = NetworkState.slots[slot] << -377206898;
	               entity = Mob.players[NetworkState.slots[slot]];
	            }
	
	            if(entity != null && entity.isDefined(1)) {
	               entity.selected = false;
	               // Both shifts are >> 7, giving 128 world units per tile. Example: worldX 6464
	               // is tile 50.
	               int tileX = entity.worldX >> 1455652391;
	               int tileY = entity.worldY >> -130081305;
	               // True when playerCount is above 200, or above 50 with lowDetailCrowds set. It applies
	               // only to non-local entities whose target is unchanged.
	               if((Flags.lowDetailCrowds && ~UnknownList.playerCount < -51 || ~UnknownList.playerCount < -201) && !forLocalPlayer && ~entity.target == ~entity.lastTarget) {
	                  entity.selected = true;
	               }
	
	               tileCheck:
	               if(tileX >= 0 && ~tileX > -105 && tileY >= 0 && tileY < 104) {
	                  // A player holding an object model in its cycles is submitted with the
	                  // object's tile bounds and skips the plain submit below unless flowFlag is set.
	                  if(entity.objectModel != null && ~entity.objectAppearCycle >= ~BaseNode.gameCycle && BaseNode.gameCycle < entity.objectDisappearCycle) {
	                     entity.selected = false;
	                     entity.tileHeight = Heights.getHeight((byte) -117, Player.plane, entity.worldX, entity.worldY);
	                     Npc.scene.addEntity(Player.plane, entity.worldX, entity.worldY, entity.tileHeight, 60, entity, entity.orientation, key, entity.objectMinX, entity.objectMinY, entity.objectMaxX, entity.objectMaxY);
	                     if(!flowFlag) {
	                        break tileCheck;
	                     }
	                  }
	
	                  // This holds when the entity stands at a tile centre (64 within the tile).
	                  // Stamping Palette.stamp into World.tileStamps lets that tile submit only once
	                  // until Palette.stamp changes.
	                  if(~(entity.worldX & 127) == -65 && ~(entity.worldY & 127) == -65) {
	                     if(Palette.stamp != World.tileStamps[tileX][tileY]) {
	                        World.tileStamps[tileX][tileY] = Palette.stamp;
	                        entity.tileHeight = Heights.getHeight((byte) -120, Player.plane, entity.worldX, entity.worldY);
	                        Npc.scene.addEntity(Player.plane, entity.worldX, entity.worldY, entity.tileHeight, 60, entity, entity.orientation, key, entity.visible);
	                     }
	                  } else {
	                     entity.tileHeight = Heights.getHeight((byte) -120, Player.plane, entity.worldX, entity.worldY);
	                     Npc.scene.addEntity(Player.plane, entity.worldX, entity.worldY, entity.tileHeight, 60, entity, entity.orientation, key, entity.visible);
	                  }
	               }
	            }
	
	            ++slot;
	         }
	
	         runBody = !runBody;
	      }
	
	   } catch (RuntimeException ex) {
	      throw ErrorWrapper.wrap(ex, "tb.E(" + start + ',' + forLocalPlayer + ')');
	   }
   }

   final void advanceProgress(int guard, int elapsed)  {
      boolean flowFlag = client.flowFlag;
	  try {
	      ++advanceProgressCallCount;
	      if(guard != 8076) {
	    	  advanceProgress(106, 6);
	      }
	
	      if(this.finished) {
	         return;
	      }
	
	      // Leftover time carries over to the next call.
	      this.progress += elapsed;
	      boolean runBody = false;
	      if(flowFlag) {
	         runBody = true;
	      }
	
	      // alternates between the duration check and advancing one frame
	      while(true) {
	         if(!runBody) {
	            // Advances while progress exceeds the current frame's duration. Example: durations
	            // 4,4,4 at frameIndex 0 with 9 elapsed step to frameIndex 2, leaving progress 1.
	            if(~this.progress >= ~this.sequence.durations[this.frameIndex]) {
	               break;
	            }
	         } else {
	            this.progress -= this.sequence.durations[this.frameIndex];
	            ++this.frameIndex;
	            // Running past the last frame ends the sequence, and later calls return at the
	            // finished check.
	            if(this.sequence.frames.length <= this.frameIndex) {
	               this.finished = true;
	               break;
	            }
	         }
	
	         runBody = !runBody;
	      }
	
	   } catch (RuntimeException ex) {
	      throw ErrorWrapper.wrap(ex, "tb.D(" + guard + ',' + elapsed + ')');
	   }
   }

   /**
    * Drops every static so later users see null. The static initializer does not run again.
    */
   public static void resetStatics(byte guard) {
	  try {
	      connectErrorText = null;
	      sharedRenderer = null;
	      hueSums = null;
	      bodyPartColors = (int[][])null;
	      textFont = null;
	      tempIndices = null;
	      worldLeaveMessage = null;
	      if(guard < 87) {
	    	  smallFont = null;
	      }
	
	      redstoneText = null;
	      tileBuffer = null;
	      vertexBuffer = null;
	      smallFont = null;
	   } catch (RuntimeException ex) {
	      throw ErrorWrapper.wrap(ex, "tb.B(" + guard + ')');
	   }
   }

   static {
      worldLeaveMessage = StringDecoder.buildEncodedText(-11538, "Sie haben gerade eine andere Welt verlassen)3");
      redstoneText = StringDecoder.buildEncodedText(-11538, "redstone2");
      connectErrorText = StringDecoder.buildEncodedText(-11538, "Die Verbindung konnte");
   }
}
