final class EntityUpdater {
   static int drawCount;
   static int decodeCount;
   static int phase = 1;
   static int[] skillLevels = new int[25];


   final static void moveMob(Mob mob, int index, byte code) {
      boolean enabled = client.flowFlag;
      try {
         drawCount++;
         // The first check fires when worldX or worldY falls outside 128..13183. It snaps the mob
         // back to the centre of its first path tile and clears its movement state. For example,
         // pathX[0] = 10 and sizeScale = 1 gives worldX = 1280 + 64 = 1344.
         if (~mob.worldX > -129 || mob.worldY < 128 || mob.worldX >= 13184 || ~mob.worldY <= -13185) {
            mob.currentSequence = -1;
            mob.forceMoveStartCycle = 0;
            mob.forceMoveEndCycle = 0;
            mob.graphicId = -1;
            mob.worldX = 128 * mob.pathX[0] + 64 * mob.sizeScale;
            mob.worldY = mob.pathY[0] * 128 + mob.sizeScale * 64;
            mob.resetPath(0);
         }
         // The local player gets a tighter box, 1536..11775 on both axes, and is snapped back the
         // same way when it leaves it.
         if (mob == Dispatcher.localPlayer && (~mob.worldX > -1537 || ~mob.worldY > -1537 || mob.worldX >= 11776 || mob.worldY >= 11776)) {
            mob.graphicId = -1;
            mob.forceMoveEndCycle = 0;
            mob.forceMoveStartCycle = 0;
            mob.currentSequence = -1;
            mob.worldX = 128 * mob.pathX[0] - -(mob.sizeScale * 64);
            mob.worldY = 64 * mob.sizeScale + 128 * mob.pathY[0];
            mob.resetPath(0);
         }
         // BaseNode.gameCycle is compared with forceMoveStartCycle and with forceMoveEndCycle to pick
         // one of three cases: the forced-move start, the forced-move end, or normal path movement.
         movement: {
            // This is true while forceMoveStartCycle is greater than gameCycle. The start step then
            // replaces normal movement unless flowFlag is set.
            if (~BaseNode.gameCycle > ~mob.forceMoveStartCycle) {
               Palette.applyForceMoveStart(mob, false);
               if (!enabled) {
                  break movement;
               }
            }
            // Once forceMoveEndCycle is below gameCycle, the forced move is over and the mob walks
            // its path; the forced-move step (applyForceMove) also runs only when flowFlag is set.
            if (mob.forceMoveEndCycle < BaseNode.gameCycle) {
               VariantTable.stepAlongPath(255, mob);
               if (enabled) {
                  AppearanceEncoder.applyForceMove(22378, mob);
               }
            } else {
               AppearanceEncoder.applyForceMove(22378, mob);
            }
         }
         // Facing and animation are updated after the position, so they see the final coordinates
         // for this call.
         Projectile.updateFacing(-1, mob);
         MobAnimator.updateAnimation(true, mob);
         // Code 107 returns before clearSocket, so the connection is kept.
         if (code == 107) {
            return;
         }
         clearSocket(false);
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, new StringBuffer().append("de.A(").append(mob != null ? "{...}" : "null").append(',').append(index).append(',').append(code).append(')').toString());
      }
   }

   final static void processDiskRequests(byte code) {
      try {
         takeCount++;
         if (code > -88) {
            getAbsolutePosition(null, (byte)34);
         }

         // Each queued request is polled while holding FlushState.lock, but handled after the lock
         // is released, so a slow handler never blocks other threads that queue requests. The loop
         // ends on the first empty poll.
         while(true) {
            DiskRequest request;
            synchronized(FlushState.lock) {
               request = (DiskRequest)IdentityKit.requestQueue.poll(25447);
            }

            if(request == null) {
               return;
            }

            request.handler.receive((byte)-115, false, request.data, (int)request.id, request.archive);
         }
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, new StringBuffer().append("de.H(").append(code).append(')').toString());
      }
   }

   private static EncodedString friendDeletePrompt = StringDecoder.buildEncodedText(-11538, "Enter name of friend to delete from list");
   static EncodedString loadingFriendsText;
   static CacheBuffer buffer;
   static int spawnCount;
   static int syncCallCount;
   static int frameCount;
   static int takeCount;
   static EncodedString loginErrorText = StringDecoder.buildEncodedText(-11538, "Unerwartete Antwort vom Anmelde)2Server)3");
   private static EncodedString friendListText;
   static int packCount;
   static boolean[] playerOptionsOnTop = new boolean[5];
   static int pendingCount;
   static int closeCount;
   static EncodedString deleteFriendPrompt;
   static SpriteFrame friendList;
   static int mode;
   static int cursorX;
   static int[] landscapeFileIds;
   static EncodedString passwordError;
   static Object cachedEntries;
   static EncodedString captionText;
   // German login answer 3, which ClientState.applyConfig copies into IsaacRandom.invalidLoginText.
   static EncodedString hintText = StringDecoder.buildEncodedText(-11538, "Benutzername oder Passwort ung-Ultig)3");
   static EncodedString promptText;
   static EncodedString titleText;

   static {
      deleteFriendPrompt = friendDeletePrompt;
      friendListText = StringDecoder.buildEncodedText(-11538, "Loading friend list");
      loadingFriendsText = friendListText;
      buffer = new CacheBuffer(64);
      mode = 2;
      passwordError = StringDecoder.buildEncodedText(-11538, "oder ung-Ultiges Passwort)3");
      cursorX = 0;
   }


   final static void buildInterfaceMenu(byte code, int left, int bottom, int right, int interfaceId, int top, int mouseY, int mouseX, int layer) {
      try {
         spawnCount++;
         // If the interface cannot be loaded, nothing is added and loadingFriendsText is left unchanged.
         if (!Renderer.loadInterface(interfaceId, 37 + code)) {
            return;
         }

         AudioResampler.addWidgetMenuEntries(right, SceneState.interfaces[interfaceId], top, 0, mouseX, 0, -1, layer, mouseY, left, 0, bottom);
         // Only code 89 keeps loadingFriendsText. Any other code clears it after adding entries.
         if (code == 89) {
            return;
         }

         loadingFriendsText = null;
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex,
                 new StringBuffer().append("de.E(").append(code).append(',').append(left).append(',').append(bottom).append(',').append(right).append(',').append(interfaceId).append(',').append(top).append(',').append(mouseY).append(',').append(mouseX).append(',').append(layer).append(')').toString());
      }
   }

   final static int packColor(int saturation, int lightness, int seed, int hue) {
      try {
         int guard = 69 % ((-65 - seed) / 53);
         packCount++;
         // Each threshold passed halves saturation: lightness above 179, above 192, above 217 and
         // above 243. At most four halvings, so saturation / 16.
         if (~lightness < -180) {
            saturation /= 2;
         }

         if (~lightness < -193) {
            saturation /= 2;
         }

         if (lightness > 217) {
            saturation /= 2;
         }

         if (~lightness < -244) {
            saturation /= 2;
         }

         // Java uses only the low five bits of an int shift count, so these shift by 7 and by 10.
         // For example, saturation 256 with lightness 200 is halved twice to 64, giving 2 << 7 = 256.
         // Adding hue 40 as (40 / 4) << 10 = 10240 and 200 / 2 = 100 gives 10596.
         return lightness / 2 + ((saturation / 32 << 906471527) + (hue / 4 << 1215235370));
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, new StringBuffer().append("de.I(").append(saturation).append(',').append(lightness).append(',').append(seed).append(',').append(hue).append(')').toString());
      }
   }

   final static void readNpcUpdates(int key) {
      boolean enabled = client.flowFlag;
      try {
         int index = 0;
         int loopFlag;
         if (enabled) {
            loopFlag = 0;
         } else {
            loopFlag = 1;
         }

         // loopFlag alternates between a bounds check and the body for one NPC. It starts on the
         // body when flowFlag is set, so the first index is then read without the check.
         while (true) {
            if (loopFlag != 0) {
               if (index >= Mob.updateBlockCount) {
                  frameCount++;
                  if (key != 3799) {
                     phase = -59;
                     return;
                  }

                  return;
               }

               loopFlag = 0;
            } else {
               int slot = ModelTables.updateQueue[index];
               Npc npc = RemoteArchive.npcs[slot];
               // The update blocks share one incoming stream. They must be read in this exact bit
               // order (1, 0x20, 4, 2, 0x40, 0x80, 8, 0x10), or every later field is misread.
               int flags = CacheBuffer.input.readUnsignedByte(false);
               if(~(1 & flags) != -1) {
                  int damage = CacheBuffer.input.readUnsignedByteAdd(255);
                  npc.enqueueHitSplat(CacheBuffer.input.readUnsignedByteSub((byte)-70), BaseNode.gameCycle, damage, -121);
                  // The health bar stays on screen until 300 cycles after gameCycle.
                  npc.healthBarEndCycle = BaseNode.gameCycle - -300;
                  npc.currentHealth = CacheBuffer.input.readUnsignedByteAdd(255);
                  npc.maxHealth = CacheBuffer.input.readUnsignedByte(false);
               }

               if((flags & 0x20) != 0) {
                  npc.graphicId = CacheBuffer.input.readUnsignedShortAdd(false);
                  int packed = CacheBuffer.input.readInt(-4750);
                  npc.spotAnimFrame = 0;
                  // The low 16 bits of packed are the start delay. The shift count masks to 16, so
                  // the high 16 bits, sign-extended, become graphicHeight. A start cycle later
                  // than gameCycle marks the graphic as pending with frame cycle -1.
                  npc.graphicStartCycle = BaseNode.gameCycle + (0xffff & packed);
                  npc.graphicHeight = packed >> -1206933168;
                  npc.graphicFrameCycle = 0;
                  if(npc.graphicStartCycle > BaseNode.gameCycle) {
                     npc.graphicFrameCycle = -1;
                  }

                  // 0xFFFF on the wire means no graphic, and it is stored as -1. The same
                  // sentinel is used for faceTarget and animationId below.
                  if(npc.graphicId == '\uffff') {
                     npc.graphicId = -1;
                  }
               }

               if(~(flags & 4) != -1) {
                  npc.faceTarget = CacheBuffer.input.readUnsignedShortLe((byte)101);
                  if(~npc.faceTarget == -65536) {
                     npc.faceTarget = -1;
                  }
               }

               if((2 & flags) != 0) {
                  int damage = CacheBuffer.input.readUnsignedByteAdd(255);
                  npc.enqueueHitSplat(CacheBuffer.input.readUnsignedByte(false), BaseNode.gameCycle, damage, -119);
                  npc.healthBarEndCycle = BaseNode.gameCycle + 300;
                  npc.currentHealth = CacheBuffer.input.readUnsignedByteSub((byte)-70);
                  npc.maxHealth = CacheBuffer.input.readUnsignedByteSub((byte)-70);
               }

               if(~(0x40 & flags) != -1) {
                  npc.overheadText = CacheBuffer.input.readString(key - 14520);
                  npc.overheadTextCycles = 100;
               }

               if((flags & 0x80) != 0) {
                  // A new definition replaces every animation id, the size and the turn speed, so
                  // nothing from the previous definition is kept.
                  npc.definition = NpcDefinition.forId((byte)-122, CacheBuffer.input.readUnsignedShortLe((byte)87));
                  npc.idleAnim = npc.definition.standAnimation;
                  npc.walkAnim = npc.definition.walkAnimation;
                  npc.turnAroundAnimation = npc.definition.turnAroundAnimation;
                  npc.turnRightAnimation = npc.definition.turnRightAnimation;
                  npc.turnLeftAnimation = npc.definition.turnLeftAnimation;
                  npc.standTurnAnimation = npc.definition.standTurnAnimation;
                  npc.sizeScale = npc.definition.size;
                  npc.turnSpeed = npc.definition.turnSpeed;
                  npc.runAnimation = npc.definition.runAnimation;
               }

               if((flags & 8) != 0) {
                  npc.faceX = CacheBuffer.input.readUnsignedShortLe((byte)101);
                  npc.faceY = CacheBuffer.input.readUnsignedShortLeAdd((byte)-70);
               }

               sequence: {
                  if(~(0x10 & flags) != -1) {
                     int animationId = CacheBuffer.input.readUnsignedShortLe((byte)80);
                     if(animationId == 65535) {
                        animationId = -1;
                     }

                     int delay = CacheBuffer.input.readUnsignedByteNeg((byte)-102);
                     // When the same sequence is sent again, replayMode decides what happens. Mode
                     // 1 restarts the sequence with the new delay. Mode 2 only resets the loop
                     // count. Without flowFlag, either way the priority check below is skipped.
                     if(animationId == npc.currentSequence && animationId != -1) {
                        int replayMode = ActorInfo.lookup(animationId, 2).replayMode;
                        if(replayMode == 1) {
                           npc.animFrame = 0;
                           npc.animLoops = 0;
                           npc.animTick = 0;
                           npc.sequenceDelay = delay;
                        }

                        if(~replayMode != -3) {
                           break sequence;
                        }

                        npc.animLoops = 0;
                        if(!enabled) {
                           break sequence;
                        }
                     }

                     // a new sequence only replaces the running one if its priority is not lower
                     if(animationId == -1 || npc.currentSequence == -1 || ActorInfo.lookup(animationId, 2).priority >= ActorInfo.lookup(npc.currentSequence, 2).priority) {
                        npc.currentSequence = animationId;
                        npc.animFrame = 0;
                        npc.sequenceDelay = delay;
                        npc.animTick = 0;
                        npc.animLoops = 0;
                        npc.animationStepIndex = npc.stepIndex;
                     }
                  }
               }

               index++;
               loopFlag = 1;
            }
         }
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, new StringBuffer().append("de.B(").append(key).append(')').toString());
      }
   }

   final static synchronized byte[] takeBuffer(int key, int size) {
      try {
         syncCallCount++;
         // reuse pooled buffers of the common sizes
         if (size == 100 && WallObject.smallPoolCount > 0) {
            byte[] buf = StringDecoder.smallPool[--WallObject.smallPoolCount];
            StringDecoder.smallPool[WallObject.smallPoolCount] = null;
            return buf;
         } else if (size == 5000 && client.mediumPoolCount > 0) {
            byte[] buf = VariantTable.mediumPool[--client.mediumPoolCount];
            VariantTable.mediumPool[client.mediumPoolCount] = null;
            return buf;
         } else if (key != -21955) {
            return null;
         } else if (~size == -30001 && NetworkHolder.largePoolCount > 0) {
            byte[] buf = FlushState.largePool[--NetworkHolder.largePoolCount];
            FlushState.largePool[NetworkHolder.largePoolCount] = null;
            return buf;
         } else {
            return new byte[size];
         }
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, new StringBuffer().append("de.G(").append(key).append(',').append(size).append(')').toString());
      }
   }

   final static int[] getAbsolutePosition(Widget widget, byte code) {
      boolean enabled = client.flowFlag;
      try {
         if (code <= 74) {
            mode = -37;
         }

         int interfaceId;
         // The high 16 bits of id, or of parentId when id is negative, select the
         // interface group. The low 16 bits of parentId select the child within it.
         if (widget.id < 0) {
            interfaceId = widget.parentId >> 567649872;
            if (enabled) {
               interfaceId = widget.id >> -1265498640;
            }
         } else {
            interfaceId = widget.id >> -1265498640;
         }

         decodeCount++;
         if(!Renderer.loadInterface(interfaceId, -44)) {
            return null;
         }

         int absoluteX = widget.baseX;
         int absoluteY = widget.relativeY;
         int parentId = widget.parentId;
         int walk;
         if(enabled) {
            walk = 0;
         } else {
            walk = 1;
         }

         // This walks up the parentId chain, adding each parent's offsets, until it reaches -1. The
         // result is {absoluteX, absoluteY}: absoluteX sums the x offsets and absoluteY the y offsets
         // (relativeY). When hasOptions is false, each step also subtracts minWidth and scrollPosition.
         while(true) {
            if(walk != 0) {
               if(parentId == -1) {
                  int[] result = new int[2];
                  result[0] = absoluteX;
                  result[1] = absoluteY;
                  return result;
               }

               walk = 0;
            } else {
               Widget parent = SceneState.interfaces[interfaceId][parentId & '\uffff'];
               absoluteX += parent.baseX;
               if(!widget.hasOptions) {
                  absoluteX -= parent.minWidth;
               }

               absoluteY += parent.relativeY;
               parentId = parent.parentId;
               if(!widget.hasOptions) {
                  absoluteY -= parent.scrollPosition;
                  walk = 1;
                  continue;
               }

               walk = 1;
            }
         }
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex,
                 new StringBuffer().append("de.D(").append(widget != null ? "{...}" : "null").append(',').append(code).append(')').toString());
      }
   }

   public static void resetState(int i) {
      try {
         landscapeFileIds = null;
         passwordError = null;
         friendDeletePrompt = null;
         friendList = null;
         loadingFriendsText = null;
         loginErrorText = null;
         deleteFriendPrompt = null;
         skillLevels = null;
         playerOptionsOnTop = null;
         buffer = null;
         if (i != 65535) {
            packColor(11, 13, 49, 49);
         }
         friendListText = null;
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, new StringBuffer().append("de.F(").append(i).append(')').toString());
      }
   }

   final static void clearSocket(boolean keepSocket) {
      try {
         if (!keepSocket) {
            packColor(-58, 116, -120, 98);
         }
         if (AnimatedObject.connection != null) {
            // The null check must come first, because synchronizing on a null reference throws
            // NullPointerException.
            synchronized (AnimatedObject.connection) {
               AnimatedObject.connection = null;
            }
         }

         closeCount++;
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, new StringBuffer().append("de.C(").append(keepSocket).append(')').toString());
      }
   }

}
