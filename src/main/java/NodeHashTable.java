/**
 * Chains nodes into a fixed number of buckets. Each bucket is a circular doubly linked list around
 * a sentinel head, and the bucket is chosen by hash & (capacity - 1). findNode and nextMatch share
 * key and cursor: findNode starts a lookup, and nextMatch pulls further nodes with the same key
 * until cursor is null. firstNode and advanceIterator share position and nextEntry to walk every
 * node in bucket order. The static part keeps update-server file requests in step across four
 * request tables, switches the game state under CollisionMap.lock, and each cycle moves, draws or
 * removes projectiles.
 */
final class NodeHashTable {

   private int capacity;
   private BaseNode[] buckets;
   private BaseNode nextEntry;
   /**
    * cursor is the node after the last match, or null once a lookup has run out.
    */
   private BaseNode cursor;
   private long key;
   private int position = 0;
   static int statCount = 0;
   static int probeCount = 0;
   static int insertCount = 0;
   static int linkCount = 0;
   static int advanceCount = 0;
   static int lookupCount = 0;
   static boolean active = false;
   static int findCount = 0;
   static int resetCount = 0;
   static int pendingCount = 0;
   static int tickCount = 0;
   static int processCount = 0;
   static SpriteFrame cachedSprite = null;
   static int mode = -1;
   static EncodedString landscapePrefix = StringDecoder.buildEncodedText(-11538, "l");
   static int spriteCount = 0;
   static boolean ready = false;
   static EncodedString noticeText = StringDecoder.buildEncodedText(-11538, "Ung-Ultige Session)2ID)3");
   static EncodedString hintText = StringDecoder.buildEncodedText(-11538, "und die Schaltfl-=che (WSpielkonto erstellen(W am");
   static EncodedString suffixText = StringDecoder.buildEncodedText(-11538, " (X");
   /** Normal update-server requests queued and not yet sent. */
   static int pendingNormal = 0;
   /** Camera look-at tile x from the server. */
   static int focusX;
   /** Fonts by id. */
   static CacheBuffer fontCache = new CacheBuffer(64);
   static Object cachedTable;


   NodeHashTable(int capacity) {
      try {
         this.capacity = capacity;
         this.buckets = new BaseNode[capacity];

         for(int index = 0; index < capacity; ++index) {
            // Each head links to itself, so an empty bucket is one whose head.nextNode is the
            // head.
            BaseNode head = this.buckets[index] = new BaseNode();
            head.nextNode = head;
            head.prevNode = head;
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "i.<init>(" + capacity + ')');
      }

   }

   /**
    * Returns the first node whose key equals hash. Any tag other than 6120 returns null
    * without searching. The key and cursor are kept so nextMatch can return further nodes with the
    * same key.
    */
   final BaseNode findNode(long hash, int tag) {
      try {
         this.key = hash;
         if(tag != 6120) {
            return null;
         }

         lookupCount++;
         // Only the low bits of hash pick the bucket: with capacity 16, hash 37 goes to bucket 37
         // & 15 = 5.
         BaseNode head = this.buckets[(int)((long)(this.capacity - 1) & hash)];

         for(this.cursor = head.nextNode; head != this.cursor; this.cursor = this.cursor.nextNode) {
            if(this.cursor.key == hash) {
               BaseNode found = this.cursor;
               // Moving past the match lets nextMatch resume right after it instead of returning
               // it again.
               this.cursor = this.cursor.nextNode;
               return found;
            }
         }

         this.cursor = null;
         return null;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "i.B(" + hash + ',' + tag + ')');
      }
   }

   /**
    * Appends node at the tail of the bucket chosen by hash. A node that is still linked, shown by
    * a non-null prevNode, is first unlinked so it never sits in two chains.
    */
   final void linkNode(BaseNode node, byte salt, long hash) {
      try {
         linkCount++;
         if(node.prevNode != null) {
            node.unlink(-1);
         }

         BaseNode head = this.buckets[(int)((long)(this.capacity - 1) & hash)];
         // Inserted just before the head, which is the end of the bucket. Its key becomes
         // the hash findNode matches.
         node.nextNode = head;
         node.key = hash;
         node.prevNode = head.prevNode;
         node.prevNode.nextNode = node;
         node.nextNode.prevNode = node;
         // throws ArithmeticException when (salt + 54) / 54 is zero
         int check = -96 / ((salt + 54) / 54);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "i.A(" + (node != null?"{...}":"null") + ',' + salt + ',' + hash + ')');
      }
   }

   /**
    * Starts a fresh walk from bucket 0. With reset true it returns null and leaves position at 0.
    * The code -38 passed on is not above -26, so any lookup cursor survives.
    */
   final BaseNode firstNode(boolean reset) {
      try {
         this.position = 0;
         ++statCount;
         return !reset?this.advanceIterator((byte)-38):null;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "i.H(" + reset + ')');
      }
   }

   /**
    * Only meaningful after findNode, whose key it reuses to find the bucket head. It scans from
    * cursor up to that head and returns null when cursor is already null.
    */
   final BaseNode nextMatch(int tag) {
      try {
         findCount++;
         if(this.cursor == null) {
            return null;
         } else {
            // throws ArithmeticException when tag / 62 is zero
            int check = -52 / (tag / 62);
            BaseNode head = this.buckets[(int)(this.key & (long)(this.capacity - 1))];

            for(; head != this.cursor; this.cursor = this.cursor.nextNode) {
               if(this.key == this.cursor.key) {
                  BaseNode found = this.cursor;
                  this.cursor = this.cursor.nextNode;
                  return found;
               }
            }

            this.cursor = null;
            return null;
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "i.G(" + tag + ')');
      }
   }

   /**
    * Walks every bucket in order. position is one past the bucket being walked, and nextEntry is
    * the next node to hand out. A bucket ends when nextEntry is back at its head. Returns null once
    * all buckets are used up. A code above -26 also clears the lookup cursor.
    */
   private final BaseNode advanceIterator(byte code) {
      try {
         advanceCount++;
         if(code > -26) {
            this.cursor = null;
         }

         // Still inside a bucket: hand out nextEntry and step past it, without touching the bucket
         // array.
         if(this.position > 0 && this.nextEntry != this.buckets[this.position - 1]) {
            BaseNode last = this.nextEntry;
            this.nextEntry = last.nextNode;
            return last;
         } else {
            BaseNode node;
            do {
               if(this.capacity <= this.position) {
                  return null;
               }

               // Empty buckets are skipped. If bucket 0 is empty and bucket 1 holds A, position
               // goes to 2, A is returned, and nextEntry becomes bucket 1's head, so the next call
               // moves on to bucket 2.
               node = this.buckets[this.position++].nextNode;
            } while(node == this.buckets[this.position - 1]);

            this.nextEntry = node.nextNode;
            return node;
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "i.F(" + code + ')');
      }
   }

   /**
    * A request is dropped when the key is already in pendingUrgentRequests or urgentRequests. A
    * non-urgent request is also dropped when the key is in normalRequests. pendingNormal and
    * Renderer.pendingUrgent are changed only here together with their tables, so each count
    * matches its table.
    */
   static final void requestFile(boolean urgent, RemoteArchive archive, int archiveId, int fileId, byte extraBytes, int expectedCrc, byte salt) {
      try {
         // throws ArithmeticException when (salt - 5) / 62 is zero
         int check = 14 % ((salt - 5) / 62);
         // archiveId goes in the upper bits: archiveId 2 and fileId 5 give 2 * 65536 + 5 = 131077.
         long packedKey = (long)(fileId + (archiveId << 16));
         FileRequest existing = (FileRequest)LoginState.pendingUrgentRequests.findNode(packedKey, 6120);
         probeCount++;
         if(existing != null) {
            return;
         }

         if((FileRequest)Heights.urgentRequests.findNode(packedKey, 6120) != null) {
            return;
         }

         // A request already held in pendingNormalRequests is moved to pendingUrgentRequests only when
         // urgent is true. Otherwise nothing changes.
         ScriptNode pending = (FileRequest)LocationDefinition.pendingNormalRequests.findNode(packedKey, 6120);
         if(pending != null) {
            if(urgent) {
               // The request is detached with unlink2 before it is relinked under the same key in
               // the urgent table.
               pending.unlink2(0);
               LoginState.pendingUrgentRequests.linkNode(pending, (byte)116, packedKey);
               --pendingNormal;
               ++Renderer.pendingUrgent;
            }

            return;
         }

         if(!urgent && (FileRequest)RequestTables.normalRequests.findNode(packedKey, 6120) != null) {
            return;
         }

         FileRequest created = new FileRequest();
         created.expectedCrc = expectedCrc;
         created.extraBytes = extraBytes;
         created.archive = archive;
         // A non-urgent request is both queued and recorded in pendingNormalRequests, so a later
         // urgent call can promote it.
         if(!urgent) {
            Landscape.requestQueue.insert(126, created);
            LocationDefinition.pendingNormalRequests.linkNode(created, (byte)109, packedKey);
            ++pendingNormal;
         } else {
            LoginState.pendingUrgentRequests.linkNode(created, (byte)54, packedKey);
            ++Renderer.pendingUrgent;
         }

      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "i.C(" + urgent + ',' + (archive != null?"{...}":"null") + ',' + archiveId + ',' + fileId + ',' + extraBytes + ',' + expectedCrc + ',' + salt + ')');
      }
   }

   public static void releaseAll(boolean flag) {
      try {
         cachedSprite = null;
         landscapePrefix = null;
         noticeText = null;
         if(flag) {
            suffixText = null;
         }

         hintText = null;
         suffixText = null;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "i.E(" + flag + ')');
      }
   }

   /**
    * Runs under CollisionMap.lock. Whenever the current state is 0, a VariantTable is posted to
    * the session, even when the new state is also 0.
    */
   static final void setGameState(int state) {
      try {
         resetCount++;
         synchronized(CollisionMap.lock) {
            if(Buffer.gameState == 0) {
               IsaacRandom.session.post(5, 0, new VariantTable());
            }

            // A new state brings the whole new screen (the title's and the game frame's edges).
            if(Buffer.gameState != state) {
               Palette.fullRedraw = true;
            }

            Buffer.gameState = state;
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "i.D(" + state + ')');
      }
   }

   /**
    * Any which other than -1 returns null without converting. Otherwise the value and 10 are
    * handed to ActionQueue.intToText.
    */
   static final EncodedString intToText(int value, int which) {
      try {
         if(which != -1) {
            return null;
         }

         spriteCount++;
         return ActionQueue.intToText(false, (byte)8, 10, value);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "i.I(" + value + ',' + which + ')');
      }
   }

   /**
    * Only code 61 does any work; any other code returns after reading the first effect.
    */
   static final void updateProjectiles(byte code) {
      boolean flagged = client.flowFlag;
      try {
         processCount++;
         Projectile effect = (Projectile)EffectQueue.effects.first((byte)-90);
         if(code != 61) {
            return;
         }

         for(; effect != null; effect = (Projectile)EffectQueue.effects.next(code - 65)) {
            // An effect on another plane, or past its endCycle, falls through to the unlink below
            // and is removed. An effect whose startCycle is still ahead is kept but neither moved
            // nor drawn this cycle.
            if(Player.plane == effect.plane && BaseNode.gameCycle <= effect.endCycle) {
               if(effect.startCycle > BaseNode.gameCycle) {
                  continue;
               }

               if(effect.target > 0) {
                  // A positive target is an npc index plus one, so target 3 reads npcs[2].
                  Mob mob = RemoteArchive.npcs[-1 + effect.target];
                  if(mob != null && 0 <= mob.worldX && mob.worldX < 13312 && mob.worldY >= 0 && mob.worldY < 13312) {
                     effect.track(BaseNode.gameCycle, code - 61, mob.worldY, Heights.getHeight((byte)-127, effect.plane, mob.worldX, mob.worldY) - effect.heightOffset, mob.worldX);
                  }
               }

               if(effect.target < 0) {
                  // A negative target is a player index plus one, negated: target -1 gives index
                  // 0. The local player is used when the index matches its own.
                  int index = -1 + -effect.target;
                  Mob mob;
                  if(AppearanceEncoder.localPlayerIndex != index) {
                     mob = Mob.players[index];
                     if(flagged) {
                        mob = Dispatcher.localPlayer;
                     }
                  } else {
                     mob = Dispatcher.localPlayer;
                  }

                  // The target is followed only while its world position lies in 0..13311 on both
                  // axes; otherwise the effect keeps its last course.
                  if(mob != null && 0 <= mob.worldX && mob.worldX < 13312 && mob.worldY >= 0 && mob.worldY < 13312) {
                     effect.track(BaseNode.gameCycle, 0, mob.worldY, Heights.getHeight((byte)-127, effect.plane, mob.worldX, mob.worldY) - effect.heightOffset, mob.worldX);
                  }
               }

               // The effect is advanced by the tick before its scene position is read for drawing.
               effect.advance(51, SceneHelper.tick);
               Npc.scene.addEntity(Player.plane, (int)effect.sceneX, (int)effect.sceneY, (int)effect.sceneZ, 60, effect, effect.yaw, -1, false);
               if(!flagged) {
                  continue;
               }
            }

            effect.unlink(-1);
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "i.J(" + code + ')');
      }

   }

}
