/*
 * Decodes scene-update packets, draws the title and login screens, queues sounds and switches
 * music tracks. handleServerPacket reads a packet body from CacheBuffer.input according to
 * NetworkState.opcode. It turns a packed tile byte into map coordinates relative to the origin and
 * then updates walls, decorations, ground-item lists, projectiles, spot graphics or the sound
 * queue. Both the area-sound branch and queueSound append to the same parallel arrays indexed by
 * SoundQueue.count, and neither adds once 50 entries are queued. drawTitleScreen renders the
 * screen chosen by LoginState.screen and DisplayState.loginStep into FrameClock.titleCenter, then
 * draws that and the surrounding title pieces onto the canvas graphics.
 */
import java.awt.Graphics;

/**
 * The scene hands out instances of this class as wall decorations, and handleServerPacket swaps
 * their model for an AnimatedObject built from the id held in uid.
 */
final class SceneHandler {
    static SpriteFrame activeEntity;
    static BitmapFont splitChatFont;
    static CacheBuffer scratchBuffer;
    static CacheBuffer inputBuffer;
    static EncodedString hintText;
    /**
     * Incremented once per drawTitleScreen call, before anything is drawn.
     */
    static int frameCounter;
    int spare;
    static EncodedString moderatorNotice;
    int tempCounter;
    /**
     * Replaced by an AnimatedObject when an animate-object packet targets the wall decoration on
     * this tile.
     */
    Renderable model;
    private static EncodedString webpageHint;
    int mode;
    static EncodedString webpageText;
    static EncodedString imageName;
    /**
     * Incremented on every queueSound call, whether or not a sound was queued.
     */
    static int eventCounter;
    static int loadState;
    int mode2;
    /**
     * Built when the class initialises and nulled by resetStatics like the other static texts.
     */
    static EncodedString chatPrefix = StringDecoder.buildEncodedText(-11538, "@whi@ )4 ");
    static EncodedString createAccountText;
    /**
     * Incremented on each handleServerPacket call, including calls whose opcode matches no branch.
     */
    static int actionCounter;
    static int lastIndex;
    static EncodedString reconnectText;
    /**
     * Allocated with room for 100 entries in the static initialiser.
     */
    static long[] recentHashes;
    static int pendingReset = 0;
    static EncodedString warningText;
    int config = 0;
    int extraValue;
    /**
     * handleServerPacket masks this value and shifts it right by 14 to get the object id for the
     * animated model.
     */
    int uid = 0;

    /**
     * Sets every static field listed here to null. The aliases webpageText and createAccountText
     * are cleared under their own names as well as webpageHint and loginTitle.
     */
    public static void resetStatics(int check) {
        try {
            SceneHandler.activeEntity = null;
            SceneHandler.splitChatFont = null;
            SceneHandler.scratchBuffer = null;
            SceneHandler.chatPrefix = null;
            SceneHandler.createAccountText = null;
            SceneHandler.hintText = null;
            SceneHandler.warningText = null;
            SceneHandler.moderatorNotice = null;
            SceneHandler.imageName = null;
            SceneHandler.loginTitle = null;
            // Any nonzero check also queues one entry through queueSound before the remaining
            // fields are cleared.
            if (check != 0) queueSound(-77, (byte) 57, -36, 56);
            SceneHandler.inputBuffer = null;
            SceneHandler.webpageText = null;
            SceneHandler.recentHashes = null;
            SceneHandler.reconnectText = null;
            SceneHandler.webpageHint = null;
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "rd.D(" + check + ')');
        }
    }

    /**
     * Decodes the body of the packet in CacheBuffer.input for NetworkState.opcode. The fields
     * are read in the order the sender wrote them, so reordering any read corrupts every field
     * after it. A tile arrives as one packed byte. Its low 3 bits are the y offset and bits 4-6
     * are the x offset, each added to the map origin. Java uses only the low five bits of an int
     * shift count, so a shift such as >> -340685532 is a shift by 4.
     */
    static final void handleServerPacket(byte check) {
        // Read once into a local so every branch sees the same value for the whole call.
        boolean flowFlag = client.flowFlag;
        try {
            actionCounter++;
            // Animates a scene object on the given tile
            if (~NetworkState.opcode == -50) {
                int packed = CacheBuffer.input.readUnsignedByteAdd(255);
                int tileY = MapOrigin.originY + (packed & 7);
                // The mask 0x7b keeps bits 0, 1 and 3 to 6, and the shift by 4 drops the low ones,
                // leaving bits 4-6 as 0..7. Example: packed 0x53 gives y offset 3 and x offset 5.
                int tileX = ((0x7b & packed) >> -340685532) + DiskRequest.originX;
                int info = CacheBuffer.input.readUnsignedByteAdd(255);
                // A shift count of -652194334 is a shift by 2, so type is the bits above the two
                // rotation bits. type indexes Npc.layerTypes, and the branches below handle layers
                // 0 to 3.
                int type = info >> -652194334;
                int rotation = 3 & info;
                int layer = Npc.layerTypes[type];
                int animationId = CacheBuffer.input.readUnsignedShortAdd(false);
                // ~x > -104 means x < 103, so both coordinates stay within 0..102. This leaves
                // room for the +1 corner height reads below.
                if (tileX >= 0 && ~tileY <= -1 && ~tileX > -104 && ~tileY > -104) {
                    // The four corner heights on the current plane are passed to every
                    // AnimatedObject in south-west, south-east, north-east, north-west order.
                    int heightSw = DiskRequest.heights[Player.plane][tileX][tileY];
                    int heightSe = DiskRequest.heights[Player.plane][tileX + 1][tileY];
                    int heightNe = DiskRequest.heights[Player.plane][1 + tileX][1 + tileY];
                    int heightNw = DiskRequest.heights[Player.plane][tileX][tileY - -1];
                    // The labelled block lets the type 2 case skip the single-model assignment
                    // after it builds its two models.
                    setWallModel: {
                        if (layer == 0) {
                            WallObject wall = Npc.scene.getWallObject(Player.plane, tileX, tileY);
                            if (wall != null) {
                                // The shift count is 14, and the mask then keeps 15 bits of uid as
                                // the object id.
                                int objectId = 0x7fff & wall.uid >> -1209540466;
                                // Type 2 gets two models. The first uses rotation + 4, and the
                                // second uses (rotation + 1) & 3 because + binds tighter than &.
                                // Example: rotation 3 gives 7 and 0.
                                if (~type == -3) {
                                    wall.model = new AnimatedObject(objectId, 2, 4 + rotation, heightSw, heightSe, heightNe, heightNw, animationId, false);
                                    wall.secondaryModel = new AnimatedObject(objectId, 2, 3 & rotation - -1, heightSw, heightSe, heightNe, heightNw, animationId, false);
                                    // When flowFlag is set the break is skipped, and wall.model is
                                    // then overwritten by the single-model form below.
                                    if (!flowFlag) {
                                        break setWallModel;
                                    }
                                }
                                wall.model = new AnimatedObject(objectId, type, rotation, heightSw, heightSe, heightNe, heightNw, animationId, false);
                            }
                        }
                    }
                    // Layer 1, a wall decoration: uid is masked and shifted by 14, and the model
                    // always uses type 4 with rotation 0.
                    if (~layer == -2) {
                        SceneHandler decoration = Npc.scene.getWallDecoration(Player.plane, tileX, tileY);
                        if (decoration != null) {
                            decoration.model = new AnimatedObject((0x1fffe268 & decoration.uid) >> 1659488974, 4, 0, heightSw, heightSe, heightNe, heightNw, animationId, false);
                        }
                    }
                    // Layer 2, an interactive object. Its uid is also shifted by 14 and masked to
                    // 15 bits.
                    if (~layer == -3) {
                        InteractiveObject object = Npc.scene.getInteractiveObject(Player.plane, tileX, tileY);
                        // Type 11 is built as type 10. The change happens before the null check
                        // and only affects the model built here.
                        if (type == 11) {
                            type = 10;
                        }
                        if (object != null) {
                            object.model = new AnimatedObject(object.uid >> 1500845102 & 0x7fff, type, rotation, heightSw, heightSe, heightNe, heightNw, animationId, false);
                        }
                    }
                    // Layer 3, a ground decoration, always built with type 22 and the packet's
                    // rotation.
                    if (layer == 3) {
                        GroundDecoration decoration = Npc.scene.getGroundDecoration(Player.plane, tileX, tileY);
                        if (decoration != null) {
                            decoration.model = new AnimatedObject(0x7fff & decoration.uid >> 379531822, 22, rotation, heightSw, heightSe, heightNe, heightNw, animationId, false);
                        }
                    }
                }
                // The branch returns even when the tile was out of range, so no later opcode test
                // runs.
                return;
            }
            // Opcode 241 reads info, object id and tile in that order and passes them to
            // LocationDefinition.queueSceneEntry. Opcode 143 below makes the same call with id -1.
            if (~NetworkState.opcode == -242) {
                int info = CacheBuffer.input.readUnsignedByteNeg((byte) 124);
                int rotation = info & 3;
                int type = info >> -236247198;
                int layer = Npc.layerTypes[type];
                int objectId = CacheBuffer.input.readUnsignedShort(65280);
                int packed = CacheBuffer.input.readUnsignedByteAdd(255);
                int tileY = (7 & packed) + MapOrigin.originY;
                // Mask 0x75 with a shift by 4 again leaves bits 4-6. Here the bounds allow 0..103,
                // since no neighbour heights are read.
                int tileX = DiskRequest.originX + ((packed & 0x75) >> -1606893820);
                if (~tileX <= -1 && tileY >= 0 && tileX < 104 && ~tileY > -105) {
                    LocationDefinition.queueSceneEntry(objectId, true, tileX, rotation, -1, Player.plane, tileY, layer, type, 0);
                }
                return;
            }
            // Area sound, queued only when the local player is within its radius
            if (~NetworkState.opcode == -10) {
                // Opcode 9: an area sound.
                int packed = CacheBuffer.input.readUnsignedByte(false);
                int tileY = (packed & 7) + MapOrigin.originY;
                int tileX = (7 & packed >> -1724498300) + DiskRequest.originX;
                int soundId = CacheBuffer.input.readUnsignedShort(65280);
                int settings = CacheBuffer.input.readUnsignedByte(false);
                // The shift by 4 and the 0xf mask take the high nibble of settings as radius
                // 0..15, and the low three bits give loops 0..7.
                int radius = settings >> 1586546372 & 0xf;
                int loops = 7 & settings;
                int delay = CacheBuffer.input.readUnsignedByte(false);
                if (tileX >= 0 && tileY >= 0 && tileX < 104 && tileY < 104) {
                    // range is radius + 1, so radius 0 still covers the tiles next to the source.
                    // Example: tile x 50 with radius 2 accepts player x 47..53.
                    int range = 1 + radius;
                    // ~a >= ~b is the same as a <= b, so these two tests check that the player's
                    // first path x lies within tileX ± range.
                    if (~(tileX + -range) >= ~Dispatcher.localPlayer.pathX[0] && ~(tileX - -range) <= ~Dispatcher.localPlayer.pathX[0]
                            && tileY - range <= Dispatcher.localPlayer.pathY[0] && tileY + range >= Dispatcher.localPlayer.pathY[0]
                            && Scene.areaSoundVolume != 0 && loops > 0 && SoundQueue.count < 50) {
                        SoundRequests.ids[SoundQueue.count] = soundId;
                        Skeleton.soundLoops[SoundQueue.count] = loops;
                        SoundDelays.timers[SoundQueue.count] = delay;
                        SoundQueue.sounds[SoundQueue.count] = null;
                        // The slot position packs x << 16, y << 8 and the radius, since the shift
                        // counts reduce to 16 and 8. Example: x 50, y 60, radius 3 gives 3276800 +
                        // 15360 + 3 = 3292163.
                        PathFinder.soundPositions[SoundQueue.count] = radius + ((tileY << 562571304) + (tileX << -1952835120));
                        SoundQueue.count++;
                    }
                }
            }
            // This area-sound branch has no return, so control continues through the later opcode
            // tests to the final return. Opcode 202 places a spot graphic on a tile.
            if (NetworkState.opcode == 202) {
                int packed = CacheBuffer.input.readUnsignedByte(false);
                int tileX = ((0x78 & packed) >> -680156572) + DiskRequest.originX;
                int tileY = MapOrigin.originY - -(7 & packed);
                int graphicId = CacheBuffer.input.readUnsignedShort(65280);
                int heightOffset = CacheBuffer.input.readUnsignedByte(false);
                int delay = CacheBuffer.input.readUnsignedShort(65280);
                if (~tileX <= -1 && ~tileY <= -1 && ~tileX > -105 && tileY < 104) {
                    // A tile is 128 fine units, and adding 64 puts the point at the tile centre.
                    // Example: tile 5 becomes 704.
                    int fineY = 128 * tileY + 64;
                    int fineX = tileX * 128 + 64;
                    // The graphic's height is the ground height at that centre minus heightOffset.
                    // The current game cycle is passed along with delay.
                    SceneGraphic graphic = new SceneGraphic(graphicId, Player.plane, fineX, fineY,
                            -heightOffset + Heights.getHeight((byte) -124, Player.plane, fineX, fineY), delay, BaseNode.gameCycle);
                    NetworkState.spotAnimations.addLast(graphic, -111);
                }
                return;
            }
            // Changes the amount of a ground item
            if (NetworkState.opcode == 99) {
                // Opcode 99 reads the tile byte, the item id, the old amount and the new amount in
                // that order.
                int packed = CacheBuffer.input.readUnsignedByte(false);
                int tileX = DiskRequest.originX + ((0x75 & packed) >> 1144596612);
                int tileY = (packed & 7) + MapOrigin.originY;
                int itemId = CacheBuffer.input.readUnsignedShort(65280);
                int oldAmount = CacheBuffer.input.readUnsignedShort(65280);
                int newAmount = CacheBuffer.input.readUnsignedShort(65280);
                if (~tileX <= -1 && ~tileY <= -1 && tileX < 104 && tileY < 104) {
                    NodeList stack = WallObject.groundItems[Player.plane][tileX][tileY];
                    if (stack != null) {
                        GroundItem item = (GroundItem) stack.first((byte) -90);
                        // The loop runs as a small state machine. State 1 stops at the end of the
                        // list, and state 0 tests the current item and then advances. With
                        // flowFlag clear, only the first item whose id (low 15 bits) and old
                        // amount both match is changed.
                        int state;
                        if (flowFlag) {
                            state = 0;
                        } else {
                            state = 1;
                        }
                        while (true) {
                            if (state == 0) {
                                if (item.itemId == (itemId & 0x7fff) && oldAmount == item.amount) {
                                    item.amount = newAmount;
                                    if (!flowFlag) {
                                        break;
                                    }
                                }
                                item = (GroundItem) stack.next(-4);
                                state = 1;
                                continue;
                            }
                            if (item == null) {
                                break;
                            }
                            state = 0;
                        }
                        // Called only after a stack existed on the tile. If the tile had no list,
                        // the branch returns without a refresh.
                        GroundItems.refresh((byte) -80, tileY, tileX);
                        return;
                    }
                }
                return;
            }
            // Opcode 143 reads the tile byte before info, the reverse of opcode 241, and passes
            // object id -1 to queueSceneEntry.
            if (NetworkState.opcode == 143) {
                int packed = CacheBuffer.input.readUnsignedByteAdd(255);
                int tileY = MapOrigin.originY - -(7 & packed);
                int tileX = DiskRequest.originX - -(packed >> 1546541380 & 7);
                int info = CacheBuffer.input.readUnsignedByteNeg((byte) 122);
                int rotation = info & 3;
                int type = info >> -1232238654;
                int layer = Npc.layerTypes[type];
                if (~tileX <= -1 && ~tileY <= -1 && ~tileX > -105 && tileY < 104) {
                    LocationDefinition.queueSceneEntry(-1, true, tileX, rotation, -1, Player.plane, tileY, layer, type, 0);
                }
                return;
            }
            // Attaches an object model to a player for a time span
            if (~NetworkState.opcode == -230) {
                // Opcode 229. The four signed bytes are offsets from the tile, and each pair may
                // arrive as max below min; they are sorted later.
                byte maxOffsetX = CacheBuffer.input.readByteNeg(-82);
                int playerIndex = CacheBuffer.input.readUnsignedShortLe((byte) 75);
                byte maxOffsetY = CacheBuffer.input.readSignedByte(124);
                byte minOffsetY = CacheBuffer.input.readSignedByte(109);
                int info = CacheBuffer.input.readUnsignedByteAdd(255);
                int rotation = info & 3;
                int type = info >> -638771838;
                int layer = Npc.layerTypes[type];
                int packed = CacheBuffer.input.readUnsignedByteSub((byte) -70);
                int tileY = (packed & 7) + MapOrigin.originY;
                int tileX = DiskRequest.originX - -(packed >> 680780804 & 7);
                int endDelay = CacheBuffer.input.readUnsignedShort(65280);
                byte minOffsetX = CacheBuffer.input.readByteSub((byte) 19);
                int objectId = CacheBuffer.input.readUnsignedShortLeAdd((byte) -70);
                int startDelay = CacheBuffer.input.readUnsignedShortAdd(false);
                Player player;
                // The local player is taken from Dispatcher.localPlayer, not from
                // Mob.players.
                if (playerIndex != AppearanceEncoder.localPlayerIndex) {
                    player = Mob.players[playerIndex];
                    // With flowFlag set, the local player is used even when the index names
                    // another player.
                    if (flowFlag) {
                        player = Dispatcher.localPlayer;
                    }
                } else {
                    player = Dispatcher.localPlayer;
                }
                // An empty Mob.players slot yields null, and the packet body is then skipped with
                // nothing applied.
                if (player != null) {
                    LocationDefinition definition = LocCache.getDefinition(objectId, (byte) 125);
                    int heightSw = DiskRequest.heights[Player.plane][tileX][tileY];
                    int heightNw = DiskRequest.heights[Player.plane][tileX][1 + tileY];
                    // The model takes the corner heights in north-east, north-west, south-west,
                    // south-east positions, with rotation and type between them.
                    Model model = definition.buildModel(DiskRequest.heights[Player.plane][1 + tileX][1 + tileY], heightNw, rotation, heightSw, type,
                            (byte) 124, DiskRequest.heights[Player.plane][tileX - -1][tileY]);
                    if (model != null) {
                        // ~max > ~min means max < min. The swap leaves min <= max. Example: min 3
                        // and max -2 become min -2 and max 3.
                        if (~maxOffsetX > ~minOffsetX) {
                            byte swap = minOffsetX;
                            minOffsetX = maxOffsetX;
                            maxOffsetX = swap;
                        }
                        if (maxOffsetY < minOffsetY) {
                            byte swap = minOffsetY;
                            minOffsetY = maxOffsetY;
                            maxOffsetY = swap;
                        }
                        // The tile entry is queued with type 0 and rotation 0, with startDelay + 1
                        // and endDelay + 1 as its delays.
                        LocationDefinition.queueSceneEntry(-1, true, tileX, 0, 1 + startDelay, Player.plane, tileY, layer, 0, 1 + endDelay);
                        // The delays arrive relative to now and are stored as absolute cycles by
                        // adding gameCycle.
                        player.objectAppearCycle = startDelay + BaseNode.gameCycle;
                        int sizeX = definition.sizeX;
                        player.objectModel = model;
                        player.objectDisappearCycle = endDelay + BaseNode.gameCycle;
                        int sizeY = definition.sizeY;
                        // For rotation 1 or 3 the object's footprint is turned a quarter, so its x
                        // and y sizes swap.
                        if (~rotation == -2 || rotation == 3) {
                            sizeY = definition.sizeX;
                            sizeX = definition.sizeY;
                        }
                        // The object point is the centre of its footprint in fine units. Example:
                        // tile 10 with size 2 gives 1280 + 128 = 1408.
                        player.objectX = tileX * 128 + 64 * sizeX;
                        player.objectY = tileY * 128 - -(64 * sizeY);
                        // The height is sampled at the footprint centre just computed, so objectX
                        // and objectY must be set first.
                        player.objectHeight = Heights.getHeight((byte) -127, Player.plane, player.objectX, player.objectY);
                        // The area bounds are stored in tile units: the tile plus each sorted
                        // offset.
                        player.objectMinY = minOffsetY + tileY;
                        player.objectMinX = tileX + minOffsetX;
                        player.objectMaxX = tileX - -maxOffsetX;
                        player.objectMaxY = maxOffsetY + tileY;
                    }
                }
            }
            // Removes a ground item
            if (~NetworkState.opcode == -75) {
                // Opcode 229 above has no return either. Opcode 74 removes ground items whose id
                // matches in its low 15 bits.
                int packed = CacheBuffer.input.readUnsignedByte(false);
                int tileX = DiskRequest.originX + (packed >> 750181060 & 7);
                int tileY = (packed & 7) + MapOrigin.originY;
                int itemId = CacheBuffer.input.readUnsignedShortLe((byte) 60);
                if (~tileX <= -1 && ~tileY <= -1 && ~tileX > -105 && ~tileY > -105) {
                    NodeList stack = WallObject.groundItems[Player.plane][tileX][tileY];
                    if (stack != null) {
                        GroundItem item = (GroundItem) stack.first((byte) -90);
                        int state;
                        if (flowFlag) {
                            state = 0;
                        } else {
                            state = 1;
                        }
                        // The same state machine as opcode 99 is used. With flowFlag clear, only
                        // the first matching item is unlinked.
                        while (true) {
                            if (state == 0) {
                                if ((0x7fff & itemId) == item.itemId) {
                                    item.unlink(-1);
                                    if (!flowFlag) {
                                        break;
                                    }
                                }
                                item = (GroundItem) stack.next(-4);
                                state = 1;
                                continue;
                            }
                            if (item == null) {
                                break;
                            }
                            state = 0;
                        }
                        // A list left empty is replaced by null, so no tile keeps an empty list.
                        if (stack.first((byte) -90) == null) {
                            WallObject.groundItems[Player.plane][tileX][tileY] = null;
                        }
                        GroundItems.refresh((byte) -80, tileY, tileX);
                        return;
                    }
                }
                return;
            }
            // Projectile between two tiles
            if (NetworkState.opcode == 1) {
                // Opcode 1 reads, in order: the tile byte, two signed destination offsets, target,
                // graphic, two heights, two delays, slope and start distance.
                int packed = CacheBuffer.input.readUnsignedByte(false);
                int tileY = (packed & 7) + MapOrigin.originY;
                int tileX = DiskRequest.originX - -(7 & packed >> 80153604);
                // The destination is the source tile plus a signed byte, so it lies within
                // -128..127 tiles of the source.
                int destX = tileX - -CacheBuffer.input.readSignedByte(100);
                int destY = tileY - -CacheBuffer.input.readSignedByte(124);
                int target = CacheBuffer.input.readSignedShort((byte) -109);
                int graphicId = CacheBuffer.input.readUnsignedShort(65280);
                // Both heights arrive as a byte and are scaled by 4, giving 0..1020.
                int startHeight = CacheBuffer.input.readUnsignedByte(false) * 4;
                int endHeight = 4 * CacheBuffer.input.readUnsignedByte(false);
                int startDelay = CacheBuffer.input.readUnsignedShort(65280);
                int endCycle = CacheBuffer.input.readUnsignedShort(65280);
                int slope = CacheBuffer.input.readUnsignedByte(false);
                int startDistance = CacheBuffer.input.readUnsignedByte(false);
                // Source and destination must both be inside 0..103, and graphic id 65535 is
                // rejected (~g != -65536).
                if (tileX >= 0 && tileY >= 0 && ~tileX > -105 && tileY < 104 && ~destX <= -1 && destY >= 0 && destX < 104 && ~destY > -105
                        && ~graphicId != -65536) {
                    int destFineX = 64 + 128 * destX;
                    int fineX = 64 + 128 * tileX;
                    int fineY = tileY * 128 - -64;
                    // The start and end delays become absolute cycles by adding gameCycle.
                    Projectile effect = new Projectile(graphicId, Player.plane, fineX, fineY,
                            Heights.getHeight((byte) -121, Player.plane, fineX, fineY) + -startHeight, startDelay - -BaseNode.gameCycle,
                            endCycle - -BaseNode.gameCycle, slope, startDistance, target, endHeight);
                    int destFineY = 128 * destY + 64;
                    // The projectile is aimed at the destination tile centre, at the ground height
                    // there minus endHeight, starting at the absolute start cycle.
                    effect.track(startDelay + BaseNode.gameCycle, 0, destFineY,
                            -endHeight + Heights.getHeight((byte) -124, Player.plane, destFineX, destFineY), destFineX);
                    EffectQueue.effects.addLast(effect, -73);
                }
                return;
            }
            // Reached only by opcodes whose branches did not return. Any check of -110 or more
            // then runs resetStatics(32), which nulls the static texts and buffers and queues one
            // sound.
            if (check >= -110) {
                resetStatics(32);
            }
            // Adds a ground item that is not owned by the local player
            if (~NetworkState.opcode == -20) {
                // Opcode 19. ~a != ~b is just a != b, so an item owned by the local player is not
                // added here.
                int amount = CacheBuffer.input.readUnsignedShortAdd(false);
                int ownerIndex = CacheBuffer.input.readUnsignedShortAdd(false);
                int itemId = CacheBuffer.input.readUnsignedShort(65280);
                int packed = CacheBuffer.input.readUnsignedByteAdd(255);
                int tileX = ((0x71 & packed) >> 581076772) + DiskRequest.originX;
                int tileY = (7 & packed) + MapOrigin.originY;
                if (tileX >= 0 && tileY >= 0 && ~tileX > -105 && tileY < 104 && ~ownerIndex != ~AppearanceEncoder.localPlayerIndex) {
                    GroundItem item = new GroundItem();
                    item.itemId = itemId;
                    item.amount = amount;
                    // A tile's item list is created on its first item. Later items are appended
                    // after it.
                    if (WallObject.groundItems[Player.plane][tileX][tileY] == null) {
                        WallObject.groundItems[Player.plane][tileX][tileY] = new NodeList();
                    }
                    WallObject.groundItems[Player.plane][tileX][tileY].addLast(item, 64);
                    GroundItems.refresh((byte) -80, tileY, tileX);
                }
                return;
            }
            // Opcode 175 adds an item with no owner test. It reads id, amount and then the tile
            // byte.
            if (NetworkState.opcode == 175) {
                int itemId = CacheBuffer.input.readUnsignedShortLeAdd((byte) -70);
                int amount = CacheBuffer.input.readUnsignedShort(65280);
                int packed = CacheBuffer.input.readUnsignedByte(false);
                int tileY = MapOrigin.originY + (packed & 7);
                // Mask 0x7a with a shift by 4 again yields bits 4-6 as the x offset.
                int tileX = DiskRequest.originX + ((0x7a & packed) >> 1241757604);
                if (~tileX <= -1 && ~tileY <= -1 && tileX < 104 && tileY < 104) {
                    GroundItem item = new GroundItem();
                    item.amount = amount;
                    item.itemId = itemId;
                    if (WallObject.groundItems[Player.plane][tileX][tileY] == null) {
                        WallObject.groundItems[Player.plane][tileX][tileY] = new NodeList();
                    }
                    WallObject.groundItems[Player.plane][tileX][tileY].addLast(item, -118);
                    GroundItems.refresh((byte) -80, tileY, tileX);
                }
                return;
            }
            // An opcode no branch handles returns without reading anything from CacheBuffer.input.
            return;
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "rd.A(" + check + ')');
        }
    }

    /**
     * Queues a sound with position 0. This happens only when the sound volume (DrawState.soundVolume)
     * is nonzero, loops is nonzero, and fewer than 50 sounds are queued. It always counts the call
     * in eventCounter.
     */
    static final void queueSound(int soundId, byte limit, int loops, int delay) {
        try {
            // ~x != -1 means x != 0, so this needs a nonzero sound volume and nonzero loops.
            if (~DrawState.soundVolume != -1 && ~loops != -1 && SoundQueue.count < 50) {
                SoundRequests.ids[SoundQueue.count] = soundId;
                Skeleton.soundLoops[SoundQueue.count] = loops;
                SoundDelays.timers[SoundQueue.count] = delay;
                SoundQueue.sounds[SoundQueue.count] = null;
                // Position 0 is stored here, where the area-sound branch stores a packed tile and
                // radius.
                PathFinder.soundPositions[SoundQueue.count] = 0;
                SoundQueue.count++;
            }
            eventCounter++;
            // A limit above 24 returns at once. resetStatics passes 57, so its call never reaches
            // the line that nulls scratchBuffer.
            if (limit > 24) return;
            SceneHandler.scratchBuffer = null;
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "rd.B(" + soundId + ',' + limit + ',' + loops + ',' + delay + ')');
        }
    }

    /**
     * With magic -19010, joinTexts gets -86, the top-left draw gets magic ^ 0xffffb5be = 0, and
     * handleServerPacket is not called. font draws every text.
     */
    static final void drawTitleScreen(int magic, BitmapFont font, BitmapFont unusedFont) {
        boolean flowFlag = client.flowFlag;
        try {
            // Activated first; every Raster and font call below comes after it.
            FrameClock.titleCenter.activate((byte) 90);
            SceneHandler.frameCounter++;
            // Loading bar
            if (~LoginState.screen == -1 || LoginState.screen == 5) {
                int offset = 20;
                font.drawCentered(LoadingText.message, 180, 74 + -offset, 16777215);
                int barY = -offset + 82;
                // The bar is an outer rectangle in colour 0x8C1111 and a black inner one. The fill
                // is loadPercent * 3 wide out of 300. Example: 40% fills 120 px from x 30 and
                // blacks out 180 px from x 150.
                Raster.drawRect(28, barY, 304, 34, 9179409);
                Raster.drawRect(29, 1 + barY, 302, 32, 0);
                Raster.fillRect(30, 2 + barY, Cache.loadPercent * 3, 30, 9179409);
                Raster.fillRect(3 * Cache.loadPercent + 30, barY - -2, -(Cache.loadPercent * 3) + 300, 30, 0);
                font.drawCentered(TextStrings.loadingLabel, 180, -offset + 105, 16777215);
            }
            // Screen 20 draws the three header lines and the username and masked password with no
            // cursor, 15 px apart with an extra 10 before the fields.
            if (~LoginState.screen == -21) {
                int lineY = 40;
                TitleBackground.background.drawAt(0, 0);
                font.drawCenteredTagged(TextStrings.headerLine1, 180, lineY, 16776960, true);
                lineY += 15;
                font.drawCenteredTagged(TextStrings.headerLine2, 180, lineY, 16776960, true);
                lineY += 15;
                font.drawCenteredTagged(TextStrings.headerLine3, 180, lineY, 16776960, true);
                lineY += 15;
                lineY += 10;
                font.drawTagged(SceneGraphic.joinTexts(126, new EncodedString[] { World.usernameLabel, TextStrings.username }), 90, lineY, 16777215, true);
                lineY += 15;
                font.drawTagged(SceneGraphic.joinTexts(-121, new EncodedString[] { PendingTarget.passwordLabel, TextStrings.password.masked(false) }), 92, lineY,
                        16777215, true);
                lineY += 15;
            }
            drawLogin: {
                // Screen 10 draws by loginStep: 0 reaches the welcome buttons at the end, 2 the
                // login form, and 3 the new-user text. Any other step leaves only the background.
                if (~LoginState.screen == -11) {
                    TitleBackground.background.drawAt(0, 0);
                    if (DisplayState.loginStep != 0) {
                        // Login form with blinking cursor in the focused field
                        if (DisplayState.loginStep == 2) {
                            int lineY = 40;
                            int buttonX = 100;
                            font.drawCenteredTagged(TextStrings.headerLine1, 180, lineY, 16776960, true);
                            lineY += 15;
                            int buttonY = 150;
                            font.drawCenteredTagged(TextStrings.headerLine2, 180, lineY, 16776960, true);
                            lineY += 15;
                            font.drawCenteredTagged(TextStrings.headerLine3, 180, lineY, 16776960, true);
                            lineY += 15;
                            lineY += 10;
                            font.drawTagged(SceneGraphic.joinTexts(-113,
                                    new EncodedString[] { World.usernameLabel, TextStrings.username,
                                        ((BaseNode.gameCycle % 40 >= 20 ? 0 : 1) & (BaseNode.focusedField != 0 ? 0 : 1)) != 0 ? LoginState.cursor : HuffmanCodec.emptyString }),
                                    90, lineY, 16777215, true);
                            lineY += 15;
                            font.drawTagged(SceneGraphic.joinTexts(magic + 18924,
                                    new EncodedString[] { PendingTarget.passwordLabel, TextStrings.password.masked(false),
                                        ((~(BaseNode.gameCycle % 40) <= -21 ? 0 : 1) & (~BaseNode.focusedField != -2 ? 0 : 1)) != 0 ? LoginState.cursor : HuffmanCodec.emptyString }),
                                    92, lineY, 16777215, true);
                            // Each button image is drawn 73 px left of and 20 px above its label
                            // centre, and the label sits 5 px below buttonY.
                            SceneState.titleButton.draw(-73 + buttonX, buttonY - 20);
                            lineY += 15;
                            font.drawCenteredTagged(LoginButtons.loginButton, buttonX, buttonY - -5, 16777215, true);
                            int secondButtonX = 260;
                            SceneState.titleButton.draw(-73 + secondButtonX, buttonY - 20);
                            font.drawCenteredTagged(Renderer.existingUserText, secondButtonX, 5 + buttonY, 16777215, true);
                            if (!flowFlag) {
                                break drawLogin;
                            }
                        }
                        // ~step != -4 means step != 3, so only step 3 goes on to the new-user
                        // text.
                        if (~DisplayState.loginStep != -4) {
                            break drawLogin;
                        }
                        font.drawCenteredTagged(Cache.newUserTitle, 180, 40, 16776960, true);
                        int buttonX = 180;
                        int buttonY = 150;
                        int lineY = 65;
                        font.drawCenteredTagged(NetworkState.loginNotice, 180, lineY, 16777215, true);
                        lineY += 15;
                        font.drawCenteredTagged(SceneHandler.webpageText, 180, lineY, 16777215, true);
                        lineY += 15;
                        font.drawCenteredTagged(SceneHandler.createAccountText, 180, lineY, 16777215, true);
                        lineY += 15;
                        font.drawCenteredTagged(Palette.loginHint, 180, lineY, 16777215, true);
                        SceneState.titleButton.draw(-73 + buttonX, buttonY - 20);
                        font.drawCenteredTagged(Renderer.existingUserText, buttonX, 5 + buttonY, 16777215, true);
                        lineY += 15;
                        if (!flowFlag) {
                            break drawLogin;
                        }
                    }
                    // Reached when loginStep is 0. It draws the welcome line and two buttons whose
                    // labels are wrapped into a 144×40 box at the button position.
                    int lineY = 80;
                    int buttonX = 100;
                    font.drawCenteredTagged(client.welcomeText, 180, lineY, 16776960, true);
                    lineY += 30;
                    int buttonY = 120;
                    SceneState.titleButton.draw(buttonX - 73, buttonY - 20);
                    font.drawWrapped(LoginLabels.newUserButton, buttonX - 73, -20 + buttonY, 144, 40, 16777215, true, 1, 1, 0);
                    int secondButtonX = 260;
                    SceneState.titleButton.draw(secondButtonX - 73, buttonY - 20);
                    font.drawWrapped(NameHashTable.existingUserButton, -73 + secondButtonX, -20 + buttonY, 144, 40, 16777215, true, 1, 1, 0);
                }
            }
            client.refreshScreen(0);
            try {
                // getGraphics or any draw may throw. The catch then asks the canvas to repaint
                // instead of leaving a half-drawn frame.
                Graphics graphics = GameFrame.canvas.getGraphics();
                FrameClock.titleCenter.draw(0, 202, graphics, 171);
                // handleServerPacket gets 41, which is >= -110. Unless an opcode branch returns
                // first, that call ends with resetStatics(32).
                if (magic != -19010) handleServerPacket((byte) 41);
                ErrorWrapper.titleTopLeft.draw(magic ^ 0xffffb5be, 0, graphics, 0);
                AnimatedObject.titleRight.draw(0, 637, graphics, 0);
                // The six outer pieces are drawn only when fullRedraw is set. The flag is cleared
                // before drawing, so each request draws them once.
                if (Palette.fullRedraw) {
                    Palette.fullRedraw = false;
                    Overlay.titleTop.draw(0, 128, graphics, 0);
                    LoginState.titleBottom.draw(0, 202, graphics, 371);
                    Chatbox.titleBottomLeft.draw(0, 0, graphics, 265);
                    Stack.titleBottomRight.draw(0, 562, graphics, 265);
                    LocationDefinition.titleLeft.draw(0, 128, graphics, 171);
                    Renderer.titleRightMiddle.draw(0, 562, graphics, 171);
                }
            } catch (Exception drawError) {
                GameFrame.canvas.repaint();
            }
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, ("rd.C(" + magic + ',' + (font != null ? "{...}" : "null") + ',' + (unusedFont != null ? "{...}" : "null") + ')'));
        }
    }

    private static EncodedString loginTitle;

    static {
        hintText = StringDecoder.buildEncodedText(-11538, " hat sich ausgeloggt)3");
        webpageHint = StringDecoder.buildEncodedText(-11538, "go back to the main RuneScape webpage");
        reconnectText = StringDecoder.buildEncodedText(-11538, "nicht hergestellt werden)3");
        loginTitle = StringDecoder.buildEncodedText(-11538, "and choose the (Wcreate account(W");
        // These are aliases rather than copies: each pair names the same EncodedString object.
        webpageText = webpageHint;
        createAccountText = loginTitle;
        // Both buffers are created here and are nulled by resetStatics.
        scratchBuffer = new CacheBuffer(64);
        inputBuffer = new CacheBuffer(50);
        imageName = StringDecoder.buildEncodedText(-11538, "backright2");
        recentHashes = new long[100];
        warningText = StringDecoder.buildEncodedText(-11538, "auf einer freien Welt zu spielen)3");
        moderatorNotice = StringDecoder.buildEncodedText(-11538, "Moderator)2Option: Spieler f-Ur 48 Stunden stumm schalten: <ON>");
    }

    public SceneHandler() {}

    /**
     * Side tab the server forces open (packet 88).
     */
    static int forcedTab;
    /**
     * Widget models by (kind << 16) + id (Widget.getModel).
     */
    static CacheBuffer modelCache = new CacheBuffer(50);
    static Object cachedHandler;
    static EncodedString titleText;
    static EncodedString captionText;
    static EncodedString promptText;
    static EncodedString noticeText;
    static EncodedString statusText;

    /**
     * Switches the music to track (packet 217); -1 stops it. A new track is requested only while
     * the music level is on, the same way MusicDevice.applySetting asks for one.
     */
    static final void selectTrack(int check, int track) {
        // Track -1 stops the music and records -1, so any later track counts as a change.
        if (track == -1) {
            ActionQueue.stopMusic(false);
            SharedState.currentTrack = -1;
            return;
        }
        // No request is made for the track already recorded or while Scene.musicVolume is 0.
        if (track != SharedState.currentTrack && Scene.musicVolume != 0) {
            ActionQueue.queueRequest(false, 0, track, Scene.musicVolume, 0, Session.musicArchive, -1);
            // MusicFade.timer is reset only when a new track is actually requested.
            MusicFade.timer = 0;
        }
        // The track is recorded even when no request was made, so a repeat of it later is treated
        // as already selected.
        SharedState.currentTrack = track;
    }
}
