/*
 * Holds the state of each moving figure (a ten-slot tile path with run flags, a fine world
 * position, hit splats, a health bar, animation and spot-graphic state) together with many
 * client-wide statics. readLocalPlayerMovement reads bit fields from CacheBuffer.input and turns
 * them into addWaypoint or teleportTo calls on Dispatcher.localPlayer. shiftScene moves the scene
 * base, shifts every path, world position, ground item and pending location change held in scene
 * tiles by the same delta, and then places the local player again through teleportTo.
 * drawMinimapTile paints one tile's walls, diagonal walls and map-scene sprites into the minimap
 * image. Most methods rethrow runtime failures through ErrorWrapper.wrap, with their arguments in
 * the message.
 */
import java.math.BigInteger;

abstract class Mob extends Renderable {

  /**
   * Parallel to pathX and pathY: slot i is true when the step into that slot was a running step.
   */
  boolean[] runFlags;
  int groupIndex;
  int pathSteps;
  int overlayIndex;
  /**
   * Static counters like this one are raised once on each entry to the matching method, for
   * example teleportCount in teleportTo.
   */
  static int teleportCount;
  int faceTarget;
  int overheadTextCycles;
  int combatTarget;
  int targetOrientation;
  int hitIndex;
  int graphicId;
  int faceDirection;
  static int minimapTileCount;
  static int clearCount;
  int[] hitSplatTypes;
  int[] hitDamages;
  /**
   * Tile x of the path, in scene-relative tiles: slot 0 is the current head and older steps sit in
   * slots 1..stepIndex. Ten slots are allocated in the constructor.
   */
  int[] pathX;
  /**
   * Fine position at 128 units per tile. teleportTo sets it to the tile times 128 plus 64 *
   * sizeScale.
   */
  int worldY;
  EncodedString overheadText;
  int nextAnim;
  private static EncodedString loadedTexturesLabel = StringDecoder.buildEncodedText(-11538, "Loaded textures");
  int remainingPath;
  int animFrame;
  int forceMoveStartX = 0;
  /**
   * Size in tiles, 1 by default. Half of it, 64 units per tile, is added to put the world position
   * at the mob's centre.
   */
  int sizeScale;
  int forceMoveEndX;
  int worldX;
  int sequenceDuration;
  int sequenceFrame;
  int forceMoveStartCycle;
  int animLoops;
  static int waypointCount;
  int pathLength;
  boolean visible;
  static int resetPathCount;
  int runEnergy;
  static int definedCheckCount;
  /**
   * Highest path slot in use, from 0 to 9. addWaypoint and teleportTo cap it at 9, so the oldest
   * step falls off once all ten slots are full.
   */
  int stepIndex;
  int turnSpeed;
  static int[] spriteOffsetsY;
  int overheadTextColor;
  int colorTint;
  private static EncodedString loginLimitLabel = StringDecoder.buildEncodedText(-11538, "Login limit exceeded)3");
  int lastUpdateCycle;
  int overheadTextEffect;
  int modelHeight;
  int sequenceDelay;
  static BigInteger rsaModulus = new BigInteger("7162900525229798032761816791230527296329313291232324290237849263501208207972894053929065636522363163621000728841182238772712427862772219676577293600221789");
  int faceX;
  static int localMovementCount;
  int faceY;
  int idleCounter;
  static EncodedString cachedLabel = Mob.loadedTexturesLabel;
  int orientation;
  int targetIndex;
  int moveDelay;
  static int drawCount;
  int hitDelay;
  int spareHd;
  int lastTarget;
  int walkAnim;
  static int randomSeed;
  int animCount;
  int[] pathY;
  /**
   * Expiry cycle of each of the 4 splat slots. Slot i goes with hitDamages[i] and
   * hitSplatTypes[i].
   */
  int[] hitTimers;
  int idleAnim;
  static EncodedString limitLabel = Mob.loginLimitLabel;
  int healthBarEndCycle;
  int recoverTick;
  int currentSequence;
  static int hitSplatCount;
  static volatile int volatileCounter = 0;
  static ArchiveCache archiveCache;
  int lastAnim;
  static int readCount;
  static int shiftSceneCount;
  int spotAnimFrame;
  static int[] scratchBuffer;
  static ArchiveCache mainArchive;
  /**
   * Random value from -16 to 16 inclusive: Math.random() * 33 lies in [0, 33), the cast gives
   * 0..32, and 16 is subtracted.
   */
  static int lightnessOffset = -16 + (int) (Math.random() * 33.0);
  static Cache cache;
  static int updateBlockCount = 0;
  static EncodedString loadingFontLabel = StringDecoder.buildEncodedText(-11538, "Lade Schrifts-=tze )2 ");
  private static EncodedString reconnectLabel = StringDecoder.buildEncodedText(-11538, "Please wait )2 attempting to reestablish");
  /**
   * One slot per player index, 2048 in all. shiftScene walks slots 0..2047.
   */
  static Player players[] = new Player[2048];
  static RemoteArchive objectList;
  static EncodedString registeredUserLabel;
  static EncodedString reconnectLabelCopy = reconnectLabel;
  static EncodedString[] chatMessages;
  /**
   * Opens the URLs the client fetches on its own (error reports); its applet is set by client.init.
   */
  static UrlRequester requester = new UrlRequester();
  static int fieldCount;
  static EncodedString scale;
  static EncodedString titleText;
  static EncodedString captionText;
  static EncodedString promptText;
  /**
   * Forced movement: from tile (forceMoveStartX, forceMoveStartY) at cycle forceMoveStartCycle to
   * tile (forceMoveEndX, forceMoveEndY) at cycle forceMoveEndCycle, facing forceMoveDirection
   * (0..3) on the way.
   */
  int forceMoveStartY;
  int forceMoveEndY;
  int forceMoveEndCycle;
  int forceMoveDirection;
  /**
   * Cycles the current sequence frame (animFrame of currentSequence) has been shown.
   */
  int animTick;
  /**
   * Health bar fill: currentHealth of maxHealth, shown while the cycle is below healthBarEndCycle.
   */
  int currentHealth;
  int maxHealth;
  int standTurnAnimation;
  int turnAroundAnimation;
  int turnRightAnimation;
  int turnLeftAnimation;
  int runAnimation;
  int animationStepIndex;
  int graphicStartCycle;
  int graphicHeight;
  int graphicFrameCycle;
  /**
   * The sequence of the mob's own movement (idle, walk, run or a turn), chosen each cycle by the
   * path walk, with its frame and the cycles that frame has been shown.
   */
  int movementSequence = -1;
  int movementFrame;
  int movementCycle;

  static {
    scratchBuffer = new int[1000];
    registeredUserLabel = StringDecoder.buildEncodedText(-11538, "Registrierter Benutzer");
    chatMessages = new EncodedString[100];
  }

  /**
   * Draws tile (x, y) of plane into MapImages.minimap in three layers: the wall, then the
   * interactive object, then the floor decoration. Each tile covers 4x4 pixels of a 512-pixel-wide
   * image, and larger y is drawn higher. Nothing is drawn unless marker is 1850.
   */
  static final void drawMinimapTile(int marker, int plane, int x, int wallColor, int doorColor, int y) {
    try {
      if (marker != 1850) {
        return;
      }
      minimapTileCount++;
      // A uid of 0 means the tile has no wall, so the whole wall layer is skipped.
      int wallUid = Npc.scene.getWallUid(plane, x, y);
      if (wallUid != 0) {
        int config = Npc.scene.getObjectConfig(plane, x, y, wallUid);
        // The low 5 bits of config give the shape type and bits 6..7 give the rotation, 0..3.
        int type = 0x1f & config;
        int rotation = 3 & config >> 6;
        int color = wallColor;
        // A positive uid draws in doorColor and any other non-zero uid in wallColor.
        if (wallUid > 0) {
          color = doorColor;
        }
        // offset of the tile's top-left pixel in the 512 pixel wide minimap image
        int offset = 4 * (103 - y) * 512 + 24624 + 4 * x;
        // Bits 14..28 of the uid hold the object id used to look up its definition.
        int objectId = wallUid >> 14 & 0x7fff;
        int[] pixels = MapImages.minimap.pixels;
        LocationDefinition def = LocCache.getDefinition(objectId, (byte) 126);
        // When the definition has a map-scene sprite, the sprite replaces the line drawing. It is
        // centred in a box of sizeX*4 by sizeY*4 pixels whose top row is 48 + 4(104 - y - sizeY),
        // which is row 60 for a 1x1 object at y 100.
        if (def.mapSceneId != -1) {
          Sprite sprite = GraphicDefinition.mapSceneSprites[def.mapSceneId];
          if (sprite != null) {
            sprite.draw(48 + 4 * x + (def.sizeX * 4 - sprite.width) / 2,
                    (def.sizeY * 4 - sprite.height) / 2 + 48 + (104 - y - def.sizeY) * 4);
          }
        } else {
          // Types 0 and 2 draw a 4-pixel edge. Rotation 0 gives the left column, 1 the top row, 2
          // the right column and 3 the bottom row.
          if (type == 0 || type == 2) {
            if (rotation == 0) {
              pixels[offset] = color;
              pixels[offset + 512] = color;
              pixels[offset + 1024] = color;
              pixels[offset + 1536] = color;
            } else if (rotation == 1) {
              pixels[offset] = color;
              pixels[offset + 1] = color;
              pixels[offset + 2] = color;
              pixels[offset + 3] = color;
            } else if (rotation == 2) {
              pixels[offset + 3] = color;
              pixels[offset + 515] = color;
              pixels[offset + 1027] = color;
              pixels[offset + 1539] = color;
            } else if (rotation == 3) {
              pixels[offset + 1536] = color;
              pixels[offset + 1537] = color;
              pixels[offset + 1538] = color;
              pixels[offset + 1539] = color;
            }
          }
          // Type 3 sets a single corner pixel: top-left, top-right, bottom-right or bottom-left
          // for rotations 0..3.
          if (type == 3) {
            if (rotation == 0) {
              pixels[offset] = color;
            } else if (rotation == 1) {
              pixels[offset + 3] = color;
            } else if (rotation == 2) {
              pixels[offset + 1539] = color;
            } else if (rotation == 3) {
              pixels[offset + 1536] = color;
            }
          }
          // Type 2 adds the edge one rotation further on, so together with the block above,
          // rotation 0 draws left+top, 1 top+right, 2 right+bottom and 3 bottom+left.
          if (type == 2) {
            if (rotation == 3) {
              pixels[offset] = color;
              pixels[offset + 512] = color;
              pixels[offset + 1024] = color;
              pixels[offset + 1536] = color;
            } else if (rotation == 0) {
              pixels[offset] = color;
              pixels[offset + 1] = color;
              pixels[offset + 2] = color;
              pixels[offset + 3] = color;
            } else if (rotation == 1) {
              pixels[offset + 3] = color;
              pixels[offset + 515] = color;
              pixels[offset + 1027] = color;
              pixels[offset + 1539] = color;
            } else if (rotation == 2) {
              pixels[offset + 1536] = color;
              pixels[offset + 1537] = color;
              pixels[offset + 1538] = color;
              pixels[offset + 1539] = color;
            }
          }
        }
      }
      int objectUid = Npc.scene.getInteractiveUid(plane, x, y);
      if (objectUid != 0) {
        int config = Npc.scene.getObjectConfig(plane, x, y, objectUid);
        int objectId = 0x7fff & objectUid >> 14;
        // Masking with 0xf4 and shifting right by 6 leaves bits 6..7, so rotation is still 0..3.
        int rotation = (config & 0xf4) >> 6;
        LocationDefinition def = LocCache.getDefinition(objectId, (byte) 124);
        int type = config & 0x1f;
        if (def.mapSceneId != -1) {
          Sprite sprite = GraphicDefinition.mapSceneSprites[def.mapSceneId];
          if (sprite != null) {
            int offsetY = (def.sizeY * 4 - sprite.height) / 2;
            sprite.draw((def.sizeX * 4 - sprite.width) / 2 + x * 4 + 48, 48 + 4 * (104 - y - def.sizeY) + offsetY);
          }
        } else if (type == 9) {
          // diagonal wall
          int[] pixels = MapImages.minimap.pixels;
          int color = 15658734;
          if (objectUid > 0) {
            color = 15597568;
          }
          // 52736 is 103 * 512, so this offset equals the wall layer's 4(103 - y) * 512 + 24624 +
          // 4x.
          int offset = (52736 - y * 512) * 4 + x * 4 + 24624;
          // Rotations 1 and 3 draw the diagonal from top-left to bottom-right, stepping 513 per
          // pixel. Rotations 0 and 2 draw it from bottom-left to top-right.
          if (rotation != 0 && rotation != 2) {
            pixels[offset] = color;
            pixels[offset + 513] = color;
            pixels[offset + 1026] = color;
            pixels[offset + 1539] = color;
          } else {
            pixels[offset + 1536] = color;
            pixels[offset + 1025] = color;
            pixels[offset + 514] = color;
            pixels[offset + 3] = color;
          }
        }
      }
      // The floor decoration layer only draws map-scene sprites. It returns early when there is no
      // decoration, no sprite id or no loaded sprite.
      int decorationUid = Npc.scene.getFloorDecorationUid(plane, x, y);
      if (decorationUid == 0) {
        return;
      }
      LocationDefinition def = LocCache.getDefinition((decorationUid & 0x1fffd9fb) >> 14, (byte) 123);
      if (def.mapSceneId == -1) {
        return;
      }
      Sprite sprite = GraphicDefinition.mapSceneSprites[def.mapSceneId];
      if (sprite == null) {
        return;
      }
      sprite.draw(4 * x + 48 + (def.sizeX * 4 - sprite.width) / 2,
              (4 * def.sizeY - sprite.height) / 2 + (104 - (y + def.sizeY)) * 4 + 48);
    } catch (RuntimeException runtimeexception) {
      throw ErrorWrapper.wrap(runtimeexception,
              "" + "nb.C(" + marker + ',' + plane + ',' + x + ',' + wallColor + ',' + doorColor + ',' + y + ')');
    }
  }

  /**
   * Pushes the tile one step from the current head in direction 0..7 as the new head, moving older
   * slots up by one. The offsets are 0 (-1,+1), 1 (0,+1), 2 (+1,+1), 3 (-1,0), 4 (+1,0), 5
   * (-1,-1), 6 (0,-1) and 7 (+1,-1). A current sequence with interruptMode 1 is cancelled.
   */
  final void addWaypoint(int direction, byte dummy, boolean running) {
    try {
      waypointCount++;
      // The head is read before the shift, so the new tile is relative to the previous head.
      int tileX = this.pathX[0];
      int tileY = this.pathY[0];
      if (direction == 0) {
        tileX--;
        tileY++;
      }
      // With dummy -96 (0xffffffa0), the XOR with 0xffffffa2 gives 2, the same second argument the
      // other lookups pass.
      if (currentSequence != -1 && ActorInfo.lookup(currentSequence, dummy ^ 0xffffffa2).interruptMode == 1)
        currentSequence = -1;
      if (stepIndex < 9)
        stepIndex++;
      // The loop copies from the top down, so each slot is read before it is overwritten.
      for (int i = stepIndex; i > 0; i--) {
        this.pathX[i] = this.pathX[i - 1];
        this.pathY[i] = this.pathY[i - 1];
        runFlags[i] = runFlags[i - 1];
      }
      if (direction == 1)
        tileY++;
      if (dummy != -96)
        clearCaches(125);
      if (direction == 2) {
        tileX++;
        tileY++;
      }
      if (direction == 3)
        tileX--;
      // ~direction == -5 holds only for direction 4, and likewise -6 and -7 below test for 5 and
      // 6.
      if (~direction == -5)
        tileX++;
      if (~direction == -6) {
        tileX--;
        tileY--;
      }
      if (~direction == -7)
        tileY--;
      if (direction == 7) {
        tileX++;
        tileY--;
      }
      // Only the head is replaced. The previous head has already moved to slot 1.
      this.pathX[0] = tileX;
      this.pathY[0] = tileY;
      runFlags[0] = running;
    } catch (RuntimeException runtimeexception) {
      throw ErrorWrapper.wrap(runtimeexception, "" + "nb.A(" + direction + ',' + dummy + ',' + running + ')');
    }
  }

  /**
   * Empties Buffer.cache, CacheHolder.objectCache and Cache.spriteCache, in that order.
   */
  static final void clearCaches(int marker) {
    try {
      clearCount++;
      Buffer.cache.clear((byte) -126);
      int check = 12 / ((-12 - marker) / 50);
      CacheHolder.objectCache.clear((byte) -96);
      Cache.spriteCache.clear((byte) 34);
    } catch (RuntimeException runtimeexception) {
      throw ErrorWrapper.wrap(runtimeexception, "" + "nb.G(" + marker + ')');
    }
  }

  /**
   * Returns false here in every case. Any state other than 1 also clears the caches first.
   */
  boolean isDefined(int state) {
    try {
      definedCheckCount++;
      if (state != 1)
        clearCaches(-80);
      return false;
    } catch (RuntimeException runtimeexception) {
      throw ErrorWrapper.wrap(runtimeexception, "" + "nb.CB(" + state + ')');
    }
  }

  /**
   * Stores a splat in the first of the 4 slots whose expiry is not after cycle, which serves as the
   * current time. The slot expires 70 later, so cycle 1000 gives 1070. If all 4 slots are still
   * live, the splat is dropped.
   */
  final void enqueueHitSplat(int splatType, int cycle, int damage, int ts) {
    try {
      hitSplatCount++;
      for (int i = 0; i < 4; i++) {
        // A slot is still live while its expiry is after cycle, and such slots are skipped.
        if (cycle < hitTimers[i]) {
          continue;
        }
        hitDamages[i] = damage;
        hitSplatTypes[i] = splatType;
        hitTimers[i] = cycle + 70;
        return;
      }
      if (ts >= -110) {
        targetOrientation = -75;
      }
    } catch (RuntimeException runtimeexception) {
      throw ErrorWrapper.wrap(runtimeexception, "" + "nb.F(" + splatType + ',' + cycle + ',' + damage + ',' + ts + ')');
    }
  }

  /**
   * Reads the local player's movement. It takes 1 bit for "has update" and then a 2-bit type: 0
   * only appends 2047 to ModelTables.updateQueue, 1 is one walking step, 2 is two running steps,
   * and 3 is a placement with plane. Types 1 and 2 end with a 1-bit flag, and a set flag also
   * appends 2047.
   */
  static final void readLocalPlayerMovement(boolean flag) {
    label0:
    {
      try {
        // Bit mode must be entered before any readBits call.
        CacheBuffer.input.enterBitMode(127);
        localMovementCount++;
        int hasData = CacheBuffer.input.readBits(1, (byte) -65);
        // ~hasData == -1 means hasData is 0, and then nothing more is read.
        if (~hasData == -1) {
          break label0;
        }
        int movementType = CacheBuffer.input.readBits(2, (byte) -65);
        if (~movementType == -1) {
          ModelTables.updateQueue[updateBlockCount++] = 2047;
          break label0;
        }
        if (~movementType == -2) {
          int start = CacheBuffer.input.readBits(3, (byte) -65);
          Dispatcher.localPlayer.addWaypoint(start, (byte) -96, false);
          int skip = CacheBuffer.input.readBits(1, (byte) -65);
          if (~skip == -2) {
            ModelTables.updateQueue[updateBlockCount++] = 2047;
          }
          break label0;
        }
        // The two running steps are applied in order, so the second direction starts from the tile
        // the first one reached.
        if (~movementType == -3) {
          int start = CacheBuffer.input.readBits(3, (byte) -65);
          Dispatcher.localPlayer.addWaypoint(start, (byte) -96, true);
          int end = CacheBuffer.input.readBits(3, (byte) -65);
          Dispatcher.localPlayer.addWaypoint(end, (byte) -96, true);
          int skip = CacheBuffer.input.readBits(1, (byte) -65);
          if (~skip == -2) {
            ModelTables.updateQueue[updateBlockCount++] = 2047;
          }
          break label0;
        }
        if (~movementType == -4) {
          // The placement reads 1 bit for forced jump, 2 bits for plane and 1 bit for the queue
          // flag, then 7 bits each for x and y. A jump bit of 1 becomes forceJump true.
          int skip = CacheBuffer.input.readBits(1, (byte) -65);
          Player.plane = CacheBuffer.input.readBits(2, (byte) -65);
          if (CacheBuffer.input.readBits(1, (byte) -65) == 1) {
            ModelTables.updateQueue[updateBlockCount++] = 2047;
          }
          // The x tile is read before the y tile: the first goes to teleportTo as tileX and the
          // second as tileY, so the read order must stay as it is.
          int tileX = CacheBuffer.input.readBits(7, (byte) -65);
          int tileY = CacheBuffer.input.readBits(7, (byte) -65);
          // teleportTo takes tileY before tileX, so the arguments are passed in reverse of the
          // read order.
          Dispatcher.localPlayer.teleportTo(tileY, -7717, ~skip == -2, tileX);
          break label0;
        }
        if (flag) {
          break label0;
        }
        drawMinimapTile(-5, -11, -11, 113, 49, 123);
      } catch (RuntimeException runtimeexception) {
        throw ErrorWrapper.wrap(runtimeexception, "" + "nb.B(" + flag + ')');
      }
    }
  }

  /**
   * Puts tile (tileX, tileY) at the head of the path. Unless forceJump forces a jump, a nearby
   * tile is pushed as an ordinary non-running step. Otherwise the history, step count and
   * animFrame are reset and the fine position is snapped to the tile.
   */
  final void teleportTo(int tileY, int i, boolean forceJump, int tileX) {
    try {
      // ~currentSequence != 0 means currentSequence is not -1. An interruptible sequence
      // (interruptMode 1) is dropped.
      if (~currentSequence != 0 && ActorInfo.lookup(currentSequence, 2).interruptMode == 1) {
        currentSequence = -1;
      }
      teleportCount++;
      if (!forceJump) {
        int dx = tileX - pathX[0];
        int dy = tileY - pathY[0];
        // ~dx >= -9 means dx <= 8, so a step is accepted only within -8..8 inclusive on both
        // axes.
        if (dx >= -8 && ~dx >= -9 && dy >= -8 && ~dy >= -9) {
          // The cap keeps the shift inside the 10 slots, the same as in addWaypoint.
          if (stepIndex < 9) {
            stepIndex++;
          }
          for (int slot = stepIndex; slot > 0; slot--) {
            pathX[slot] = pathX[-1 + slot];
            pathY[slot] = pathY[slot - 1];
            runFlags[slot] = runFlags[slot - 1];
          }
          pathX[0] = tileX;
          pathY[0] = tileY;
          // A nearby tile always counts as a walking step, never as running.
          runFlags[0] = false;
          return;
        }
      }
      // A jump, or a tile more than 8 away, drops all path history.
      stepIndex = 0;
      pathSteps = 0;
      if (i != -7717) {
        enqueueHitSplat(-19, 10, -70, -9);
      }
      animFrame = 0;
      pathX[0] = tileX;
      pathY[0] = tileY;
      // For tile 50 with sizeScale 1, world x is 64 + 6400 = 6464.
      worldX = 64 * sizeScale + pathX[0] * 128;
      worldY = 64 * sizeScale + pathY[0] * 128;
    } catch (RuntimeException runtimeexception) {
      throw ErrorWrapper.wrap(runtimeexception, "" + "nb.E(" + tileY + ',' + i + ',' + forceJump + ',' + tileX + ')');
    }
  }

  /**
   * Sets the static labels, arrays, archives and caches to null. Code that reads them afterwards,
   * such as the players loop in shiftScene, will find null.
   */
  public static void releaseStatics(int marker) {
    try {
      registeredUserLabel = null;
      objectList = null;
      loadedTexturesLabel = null;
      loadingFontLabel = null;
      limitLabel = null;
      loginLimitLabel = null;
      chatMessages = null;
      players = null;
      mainArchive = null;
      reconnectLabel = null;
      archiveCache = null;
      cache = null;
      int i = -42 / ((marker - 20) / 50);
      spriteOffsetsY = null;
      cachedLabel = null;
      scratchBuffer = null;
      rsaModulus = null;
      reconnectLabelCopy = null;
    } catch (RuntimeException runtimeexception) {
      throw ErrorWrapper.wrap(runtimeexception, "" + "nb.I(" + marker + ')');
    }
  }

  /**
   * Moves the scene to the one around the 8-tile chunk (regionX, regionY) on plane. Each base is
   * (value - 6) * 8, so chunk 400 gives 3152. Everything held in scene-relative tiles is then shifted by the change in base.
   */
  static final void shiftScene(int localX, int offsetX, int regionY, int regionX, int localY, int plane) {
    try {
      shiftSceneCount++;
      // ~a == ~b is true only when a == b. The method returns when both region values are
      // unchanged and the plane also matches, or when planes are not tracked.
      if (~LoginState.currentRegionX == ~regionX && ~regionY == ~Chatbox.currentRegionY && (~plane == ~DiskRequest.plane || !Flags.multiplePlanes))
        return;
      DiskRequest.plane = plane;
      LoginState.currentRegionX = regionX;
      // Without Flags.multiplePlanes the stored plane is always 0.
      if (!Flags.multiplePlanes)
        DiskRequest.plane = 0;
      Chatbox.currentRegionY = regionY;
      OverlayDefinition.setGameState(25, 88);
      LoginState.showMessage(0, Cache.loadingLabel, false, null);
      int oldBaseY = DisplayState.baseY;
      int oldBaseX = RegionBase.baseX;
      RegionBase.baseX = (regionX - 6) * 8;
      // Moving from region x 400 to 401 takes the base from 3152 to 3160, a delta of 8. A path
      // tile at x 50 then becomes 42 and world x drops by 1024.
      int deltaX = RegionBase.baseX - oldBaseX;
      if (offsetX != -1000) {
        drawMinimapTile(14, 98, 96, -85, -118, 89);
      }
      oldBaseX = RegionBase.baseX;
      DisplayState.baseY = (regionY - 6) * 8;
      int deltaY = DisplayState.baseY - oldBaseY;
      oldBaseY = DisplayState.baseY;
      // Walks npc indexes 0..32767, so RemoteArchive.npcs must have at least 32768 entries.
      for (int i = 0; i <= 32767; i++) {
        Mob npc = RemoteArchive.npcs[i];
        if (npc != null) {
          // All ten slots are shifted, including slots above stepIndex.
          for (int npcSlot = 0; npcSlot < 10; npcSlot++) {
            npc.pathX[npcSlot] -= deltaX;
            npc.pathY[npcSlot] -= deltaY;
          }
          npc.worldX -= 128 * deltaX;
          npc.worldY -= 128 * deltaY;
        }
      }
      for (int j = 0; j <= 2047; j++) {
        Mob player = players[j];
        if (player != null) {
          for (int playerSlot = 0; playerSlot < 10; playerSlot++) {
            player.pathX[playerSlot] -= deltaX;
            player.pathY[playerSlot] -= deltaY;
          }
          player.worldY -= 128 * deltaY;
          player.worldX -= 128 * deltaX;
        }
      }
      Player.plane = plane;
      int startX = 0;
      // Runs after the shifting, so the local player's head is already in the new base. A tile
      // within 8 of it is pushed as a step, and any other tile snaps the player there.
      Dispatcher.localPlayer.teleportTo(localY, -7717, false, localX);
      int endX = 104;
      int stepX = 1;
      // ~deltaX > -1 means deltaX < 0. In that case the loop runs from 103 down, so each source
      // tile x + deltaX (a smaller x) is read before it is overwritten. A positive delta runs
      // upward for the same reason.
      if (~deltaX > -1) {
        endX = -1;
        startX = 103;
        stepX = -1;
      }
      int endY = 104;
      int startY = 0;
      int stepY = 1;
      if (~deltaY > -1) {
        startY = 103;
        endY = -1;
        stepY = -1;
      }
      // copy the tiles that stay inside the scene to their new position, clear the rest
      for (int x = startX; ~x != ~endX; x += stepX) {
        for (int y = startY; ~y != ~endY; y += stepY) {
          int srcX = deltaX + x;
          int srcY = deltaY + y;
          for (int z = 0; z < 4; z++)
            if (~srcX <= -1 && srcY >= 0 && srcX < 104 && srcY < 104)
              WallObject.groundItems[z][x][y] = WallObject.groundItems[z][srcX][srcY];
            else
              WallObject.groundItems[z][x][y] = null;
        }
      }
      // Pending location changes are shifted too and are unlinked once they fall outside 0..103.
      for (LocationChange change = (LocationChange) NodeList.locationChanges.first((byte) -90); change != null; change = (LocationChange) NodeList.locationChanges.next(-4)) {
        change.y -= deltaY;
        change.x -= deltaX;
        // ~change.x > -1 means x < 0, and ~change.y <= -105 means y >= 104.
        if (~change.x > -1 || ~change.y > -1 || change.x >= 104 || ~change.y <= -105)
          change.unlink(-1);
      }
      MapMarker.index = -1;
      // A destination x of 0 is treated as no destination, and then neither axis is shifted.
      if (NetworkHolder.destinationX != 0) {
        NetworkHolder.destinationX -= deltaX;
        ClientState.destinationY -= deltaY;
      }
      // Overlay, queued actions, spot animations and effects are dropped rather than shifted.
      Overlay.active = false;
      ActionQueue.count = 0;
      NetworkState.spotAnimations.clear(0);
      EffectQueue.effects.clear(0);
    } catch (RuntimeException runtimeexception) {
      throw ErrorWrapper.wrap(runtimeexception,
              "" + "nb.H(" + localX + ',' + offsetX + ',' + regionY + ',' + regionX + ',' + localY + ',' + plane + ')');
    }
  }

  /**
   * Sets animFrame to frame and drops the path history down to the head slot 0. The array contents
   * are left as they are.
   */
  final void resetPath(int frame) {
    try {
      resetPathCount++;
      animFrame = frame;
      stepIndex = 0;
    } catch (RuntimeException runtimeexception) {
      throw ErrorWrapper.wrap(runtimeexception, "" + "nb.D(" + frame + ')');
    }
  }

  /**
   * The sequence the mob's body plays now: its current sequence once its delay is over, else
   * null.
   */
  final AnimationSequence playingSequence() {
    // A sequence still in its start delay counts as not playing.
    if (currentSequence == -1 || sequenceDelay != 0)
      return null;
    return ActorInfo.lookup(currentSequence, 2);
  }

  /**
   * Its movement sequence, left out (null) while a current sequence plays over a standing mob.
   */
  final AnimationSequence playingMovement() {
    // && binds tighter than ||, so null is returned for no movement sequence, or for the idle
    // sequence while a body sequence plays.
    if (movementSequence == -1 || movementSequence == idleAnim && playingSequence() != null)
      return null;
    return ActorInfo.lookup(movementSequence, 2);
  }

  /**
   * The body model with the spot graphic added graphicHeight above the feet while it shows. Its
   * height is kept in modelHeight, where the overhead drawing is placed.
   */
  final Model withGraphic(Model model) {
    if (model == null)
      return null;
    // A negative graphicFrameCycle keeps the graphic hidden.
    if (graphicId != -1 && graphicFrameCycle >= 0) {
      GraphicDefinition definition = Heights.graphicDefinition(graphicId, 13);
      // A graphic without its own sequence is asked for frame -1 instead of spotAnimFrame.
      Model graphic = definition.modelAt(definition.sequenceId == -1 ? -1 : spotAnimFrame, 2);
      if (graphic != null) {
        graphic = graphic.copy(true);
        // modelHeight is -minY, so negative y points up, and translating by -graphicHeight lifts
        // the graphic above the feet.
        graphic.translate(0, -graphicHeight, 0);
        model = new Model(new Model[] { model, graphic }, 2);
        model.light(64, 850, -30, -50, -30, true);
        model.prepare();
      }
    }
    // Measured after the merge, so a tall graphic raises where the overhead drawing goes.
    modelHeight = -model.minY;
    return model;
  }

  /**
   * Plays sequence as the mob's movement, from its first frame when it is a different one.
   */
  final void setMovement(int sequence) {
    // Asking for the sequence that already plays keeps its frame, so calling this every cycle does
    // not restart it.
    if (sequence == movementSequence)
      return;
    movementSequence = sequence;
    movementFrame = 0;
    movementCycle = 0;
  }

  /**
   * -1 marks no sequence, graphic or target. The path arrays get 10 slots and the splat arrays 4.
   * healthBarEndCycle starts at -1000, and modelHeight starts at 200 until withGraphic measures
   * the model.
   */
  Mob() {
    faceDirection = -1;
    sequenceFrame = 0;
    graphicId = -1;
    combatTarget = -1;
    visible = false;
    sizeScale = 1;
    overheadText = null;
    overlayIndex = -1;
    hitSplatTypes = new int[4];
    runFlags = new boolean[10];
    colorTint = 32;
    animFrame = 0;
    animLoops = 0;
    pathLength = 0;
    nextAnim = -1;
    modelHeight = 200;
    overheadTextCycles = 100;
    faceX = 0;
    faceY = 0;
    faceTarget = -1;
    hitDamages = new int[4];
    overheadTextEffect = 0;
    stepIndex = 0;
    idleCounter = 0;
    targetIndex = -1;
    pathSteps = 0;
    forceMoveEndX = 0;
    hitTimers = new int[4];
    hitDelay = 0;
    idleAnim = -1;
    pathY = new int[10];
    healthBarEndCycle = -1000;
    lastTarget = -1;
    lastUpdateCycle = 0;
    animCount = 0;
    recoverTick = 0;
    pathX = new int[10];
    walkAnim = -1;
    lastAnim = -1;
    spotAnimFrame = 0;
    currentSequence = -1;
    standTurnAnimation = -1;
    turnAroundAnimation = -1;
    turnRightAnimation = -1;
    turnLeftAnimation = -1;
    runAnimation = -1;
  }
}
