/**
 * Assorted state: the kit count, the volume of the pending music transfer and the number-to-text
 * conversion; the music requests (submitRequest, queueAction, sendPendingData), the command
 * packets (handleCommand) and the overhead icons and texts of the mobs in view (drawEntities).
 */
final class ActionQueue {
    // Zeroed when the scene shifts to a new region (Mob.shiftScene).
    static int count;
    // Lets hidden containers through in AudioResampler.addWidgetMenuEntries.
    static boolean flagged;
    // Number of identity kits; Buffer.lookupKit takes ids 0..kitCount-1.
    static int kitCount;
    // Volume passed to the playback device with the pending music data.
    static int pendingVolume;
    // Texts that ClientState.applyConfig copies between classes.
    static EncodedString titleText;
    static EncodedString captionText;
    static EncodedString promptText;
    static EncodedString hintText;

    /**
     * The value as text in the given radix (2..36), lower-case digits, with a leading '-' when
     * negative and, when plusSign is set, a leading '+' when not negative.
     */
    static final EncodedString intToText(boolean plusSign, byte check, int radix, int value) {
        // A radix outside 2..36 fails before any work is done. This method has no try block, so
        // the IllegalArgumentException is not wrapped.
        if (radix < 2 || radix > 36) {
            throw new IllegalArgumentException("Invalid radix:" + radix);
        }
        // Worked on the negative side so that Integer.MIN_VALUE needs no special case.
        int rest = value < 0 ? value : -value;
        // 34 bytes hold the 32 base-2 digits of Integer.MIN_VALUE plus a sign, with one byte to
        // spare. Digits are written from the end toward the front.
        byte[] digits = new byte[34];
        int pos = digits.length;
        // A do-while, so that a value of 0 still yields the single digit "0".
        do {
            // rest is never positive, so rest % radix lies in -(radix-1)..0 and its negation is a
            // digit 0..radix-1. For 255 in radix 16, rest -255 gives digit 15 and leaves rest -15.
            // That gives digit 15 again and leaves rest 0, so the text is "ff".
            int digit = -(rest % radix);
            rest /= radix;
            // Digits 10 and up map to 'a' onward, so 15 becomes 'f' and 35 becomes 'z'.
            digits[--pos] = (byte) (digit < 10 ? '0' + digit : 'a' + digit - 10);
        } while (rest != 0);
        // The sign follows the original value, so 0 counts as not negative and gets '+' when
        // plusSign is set.
        if (value < 0) {
            digits[--pos] = (byte) '-';
        } else if (plusSign) {
            digits[--pos] = (byte) '+';
        }
        EncodedString text = new EncodedString();
        // Only the filled tail is copied. For -255 in radix 16, pos ends at 31 and the text is the
        // 3 bytes "-ff".
        text.length = digits.length - pos;
        text.bytes = new byte[text.length];
        System.arraycopy(digits, pos, text.bytes, 0, text.length);
        return text;
    }

    static int pendingIndex;
    static int tickCounter;
    /**
     * Created with 64 in the static block. handleCommand sets it to null whenever its last
     * argument is above -112, and releaseResources(22019) clears it too.
     */
    static CacheBuffer cacheBuffer;
    private static EncodedString loadingText;
    static EncodedString startupText;
    static EncodedString commaText;
    /**
     * Starts as the same object as loadingText. releaseResources nulls loadingText for any
     * argument, so this reference stays set unless the argument is 22019.
     */
    static EncodedString loadingTextRef;
    /**
     * The reverse of loadingTextRef: releaseResources clears this reference for any argument,
     * while serverErrorText itself is cleared only with 22019.
     */
    static EncodedString serverErrorTextRef;
    static EncodedString warningText;
    static EncodedString separatorText;
    private static EncodedString serverErrorText;

    // Call trace counters
    static int callCountTest;
    /**
     * Each counter rises once per call of one method. The pairs are Test/isOpcode45,
     * Queue/queueAction, Assign/setMessage, Draw/drawEntities, Flush/sendPendingData,
     * Rotate/rotateTileY, Submit/submitRequest, Reset/fadeOutMusic, SetFlag/stopMusic,
     * Trigger/queueRequest, Clear/closeMusic and Dispatch/handleCommand. rotateTileY counts only
     * when its flag is false.
     */
    static int callCountQueue;
    static int callCountAssign;
    static int callCountDraw;
    static int callCountFlush;
    static int callCountRotate;
    static int callCountSubmit;
    static int callCountReset;
    static int callCountSetFlag;
    static int callCountTrigger;
    static int callCountClear;
    static int callCountDispatch;

    /**
     * Cleared only by releaseResources(22019).
     */
    static EncodedString menuLabel = StringDecoder.buildEncodedText(-11538, "Cabbage");
    /**
     * Cleared by releaseResources whatever its argument.
     */
    static int[] scratchBuffer = new int[500];

    static {
        // Built once when the class loads, before any static method here runs. releaseResources
        // later nulls them in two groups.
        separatorText = StringDecoder.buildEncodedText(-11538, "::");
        warningText = StringDecoder.buildEncodedText(-11538, "Bitte schlie-8en Sie die momentan ge-Offnete Benutzeroberfl-=che)1 bevor Sie die (WRegelversto-8 melden(W Option benutzen");
        pendingIndex = 0;
        loadingText = StringDecoder.buildEncodedText(-11538, "Loading config )2 ");
        startupText = StringDecoder.buildEncodedText(-11538, "Spiel)2Engine wird gestartet)3)3)3");
        commaText = StringDecoder.buildEncodedText(-11538, ")1");
        loadingTextRef = loadingText;
        cacheBuffer = new CacheBuffer(64);
        serverErrorText = StringDecoder.buildEncodedText(-11538, "No response from server)3");
        serverErrorTextRef = serverErrorText;
    }

    ActionQueue() {
    }

    public static void releaseResources(int i) {
        try {
            // These six fields are cleared for any argument.
            warningText = null;
            serverErrorTextRef = null;
            separatorText = null;
            scratchBuffer = null;
            loadingText = null;
            commaText = null;
            // Only the argument 22019 goes on to clear the other five fields.
            if(i != 22019)
                return;
            menuLabel = null;
            startupText = null;
            cacheBuffer = null;
            loadingTextRef = null;
            serverErrorText = null;
            return;
        }
        catch(RuntimeException runtimeexception) {
            // Failures are rethrown through ErrorWrapper.wrap, tagged "m.M(" with the argument.
            // The other methods here do the same with their own tags.
            throw ErrorWrapper.wrap(runtimeexception, new StringBuffer("m.M(").append(i).append(')').toString());
        }
    }

    static final boolean isOpcode45(byte byte0, int i) {
        try {
            callCountTest++;
            // A byte0 of 23 or less stops the music and marks it pending as a side effect. This
            // happens before the index is checked.
            if(byte0 <= 23)
                stopMusic(true);
            // A negative index answers false without reading FrameClock.codes. An index past its
            // end throws, and the exception is wrapped as m.J.
            if(i < 0)
                return false;
            int code = FrameClock.codes[i];
            // One 2000 is taken off codes of 2000 and up, so both 45 and 2045 answer true, but
            // 4045 does not.
            if(code >= 2000)
                code -= 2000;
            if(code == 45)
                return true;
            return false;
        }
        catch(RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, new StringBuffer("m.J(").append(byte0).append(',').append(i).append(')').toString());
        }
    }

    static final int rotateTileY(int x, int y, int rotation, boolean flag) {
        try {
            // Masked before use, so rotation 5 acts as 1 and -1 acts as 3. The m.D message shows
            // this masked value, not the argument as passed.
            rotation &= 3;
            // With flag set the result is always -80, and the call is not counted.
            if(flag)
                return -80;
            callCountRotate++;
            // With coordinates in 0..7 the result stays in 0..7. For x = 2, y = 5, rotations 0 to
            // 3 give 5, 5, 2, 2.
            if(rotation == 0)
                return y;
            if(rotation == 1)
                return 7 + -x;
            if(rotation == 2)
                return -y + 7;
            else
                return x;
        }
        catch(RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, new StringBuffer("m.D(").append(x).append(',').append(y).append(',').append(rotation).append(',').append(flag).append(')').toString());
        }
    }

    static final void setMessage(EncodedString first, EncodedString second, EncodedString third, byte byte0) {
        try {
            callCountAssign++;
            // The division matters only by throwing. (29 - byte0) / 57 is zero for byte0 from -27
            // through 85, and the ArithmeticException is wrapped as m.A. A byte0 of -28 gives 57 /
            // 57 = 1 and passes.
            int i = -74 / ((29 - byte0) / 57);
            // Each argument is stored as given, null included. The order of the three stores does
            // not change the result.
            TextStrings.headerLine1 = first;
            TextStrings.headerLine3 = third;
            TextStrings.headerLine2 = second;
            return;
        }
        catch(RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                                    new StringBuffer("m.A(").append(first != null ? "{...}" : "null").append(',')
                                    .append(second != null ? "{...}" : "null").append(',')
                                    .append(third != null ? "{...}" : "null").append(',')
                                    .append(byte0).append(')').toString());
        }
    }

    static final synchronized void submitRequest(boolean loop,
            ArchiveCache target, int op, byte byte0, EncodedString groupName,
            int fadeTicks, EncodedString fileName, int volume) {
        try {
            callCountSubmit++;
            // Without a music device nothing is looked up or queued.
            if(!ModelTables.hasMusicDevice(70))
                return;
            if(byte0 != 66)
                submitRequest(false, null, 120, (byte) -44, null, 71, null, -13);
            // The group id is looked up by name first because the file lookup needs it. A null
            // target throws NullPointerException here, wrapped as m.K.
            int group = target.lookupGroupId(0, groupName);
            // This method's volume becomes OverlayDefinition.requestVolume and its op becomes
            // OverheadColors.pendingOp. The file id is looked up with byte0 - 176, which is -110
            // for the required byte0 of 66.
            queueAction(volume, true, fadeTicks, group, target,
                                           target.lookupFileId(byte0 - 176, group,
                                                                fileName),
                                           op, loop);
            return;
        }
        catch(RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                                    new StringBuffer("m.K(").append(loop).append(',')
                                    .append(target != null ? "{...}" : "null").append(',')
                                    .append(op).append(',').append(byte0).append(',')
                                    .append(groupName != null ? "{...}" : "null").append(',')
                                    .append(fadeTicks).append(',')
                                    .append(fileName != null ? "{...}" : "null").append(',')
                                    .append(volume).append(')').toString());
        }
    }

    static final synchronized void stopMusic(boolean pending) {
        try {
            ActionQueue.callCountSetFlag++;
        // Without a music device, neither the device nor the pending state is touched.
        if(!ModelTables.hasMusicDevice(-122))
            return;
        MusicDevice.stopMusic(-110);
        // pending is stored as given. So stopMusic(true), as isOpcode45 calls it, leaves
        // songPending set while the target is cleared.
        DisplayState.songPending = pending;
        RequestHolder.target = null;
        return;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, new StringBuffer("m.C(").append(pending).append(')').toString());
        }
    }

    static final synchronized void sendPendingData(byte byte0) {
        // flowFlag is read once, before the try, so every branch in this call sees the same value.
        boolean flag = client.flowFlag;
        try {
            callCountFlush++;
            // Without a device, none of the pending song, SceneState.updateMusic or handleCommand
            // runs.
            if(!ModelTables.hasMusicDevice(-124))
                return;
            // songPending is set by queueAction from its pending argument and always by
            // queueRequest. stopMusic and fadeOutMusic change it as well.
            if(DisplayState.songPending) {
                // Exactly one route below runs unless flowFlag is set. pendingFadeTicks < 0 with
                // pendingFadeSelector < 0 goes to playSong. pendingFadeTicks < 0 with pendingFadeSelector
                // >= 0 goes to NetworkHolder.switchSong. pendingFadeTicks >= 0 goes to NameHashTable.switchSong.
                // queueAction and queueRequest each set one of the two selectors so the route is
                // fixed by whichever queued last.
                byte song[] = EncodedString.fetchSong(RequestArgs.pendingFile, RequestHolder.target, ErrorWrapper.pendingSongGroup, -118, OverheadColors.pendingOp);
                if(song != null) {
                    send: {
                        if(ArchiveCache.pendingFadeTicks < 0) {
                            if(RemoteArchive.pendingFadeSelector < 0) {
                                // Without flowFlag only playSong runs; the labelled break skips
                                // both switch calls.
                                EncodedString.playSong(2037, client.pendingLoop, song, OverlayDefinition.requestVolume);
                                if(!flag)
                                    break send;
                            }
                            NetworkHolder.switchSong(OverlayDefinition.requestVolume, client.pendingLoop, RemoteArchive.pendingFadeSelector, song, -27520);
                            if(flag)
                                NameHashTable.switchSong(0, OverlayDefinition.requestVolume, client.pendingLoop, song, ArchiveCache.pendingFadeTicks);
                        } else {
                            NameHashTable.switchSong(0, OverlayDefinition.requestVolume, client.pendingLoop, song, ArchiveCache.pendingFadeTicks);
                        }
                    }
                    // The pending request is cleared only when fetchSong returned the song; on
                    // null it stays pending and is tried again on the next call.
                    DisplayState.songPending = false;
                    RequestHolder.target = null;
                }
            }
            // Runs on every call that has a device, whether or not a song was pending or fetched.
            SceneState.updateMusic(0);
            // A byte0 below -109 returns here. Any other byte0 calls handleCommand(-59, -67, 107,
            // 108). Command -67 matches none of 1..10, so no packet is sent. The dispatch counter
            // still rises, and since 108 > -112, cacheBuffer is set to null.
            if(byte0 < -109)
                return;
            handleCommand(-59, -67, 107, 108);
            return;
        }
        catch(RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, new StringBuffer("m.H(").append(byte0).append(')').toString());
        }
    }

    static final synchronized void queueAction(int volume, boolean pending, int fadeTicks,
            int group, ArchiveCache cache, int file, int opTime,
            boolean loop) {
        try {
            ActionQueue.callCountQueue++;
        if(!ModelTables.hasMusicDevice(5))
            return;
        // Writes every field that sendPendingData reads, so a request already pending is replaced
        // whole. The file, group, cache and op given here become the fetchSong arguments.
        client.pendingLoop = loop;
        ArchiveCache.pendingFadeTicks = fadeTicks;
        RequestArgs.pendingFile = file;
        // songPending follows the pending argument, and submitRequest always passes true. A false
        // value stores the request without marking it to be sent.
        DisplayState.songPending = pending;
        RequestHolder.target = cache;
        // pendingFadeSelector -1 together with fadeTicks selects the route in sendPendingData:
        // fadeTicks >= 0 goes to NameHashTable.switchSong, fadeTicks < 0 to EncodedString.playSong.
        RemoteArchive.pendingFadeSelector = -1;
        OverlayDefinition.requestVolume = volume;
        OverheadColors.pendingOp = opTime;
        ErrorWrapper.pendingSongGroup = group;
        return;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                     new StringBuffer("m.E(").append(volume).append(',').append(pending).append(',')
                     .append(fadeTicks).append(',').append(group).append(',')
                     .append(cache != null ? "{...}" : "null").append(',')
                     .append(file).append(',').append(opTime).append(',')
                     .append(loop).append(')').toString());
        }
    }

    static final void drawEntities(byte byte0) {
        boolean flag = client.flowFlag;
        try {
            callCountDraw++;
        // The overhead list is emptied before the byte0 check, so a wrong byte0 still leaves zero
        // entries.
        Overlay.entryCount = 0;
        // Only -28 draws anything. With it, resolveOverride below gets 27 + -28 = -1, and isFriend
        // gets -28 ^ 0x7f74 = -32624.
        if(byte0 != -28)
            return;
        // with the control flag set, the first pass runs before the bound is checked
        for(int i = -1; flag && i == -1 || i < UnknownList.playerCount + LocationDefinition.npcCount; i++) {
            Mob entity;
            select: {
                // Index layout: -1 is the local player, 0..playerCount-1 are players through
                // NetworkState.slots, and higher indexes are npcs through npcIndexes[i -
                // playerCount]. With 3 players and 2 npcs, i = 3 and i = 4 read npcIndexes[0] and
                // npcIndexes[1].
                if(i == -1) {
                    entity = Dispatcher.localPlayer;
                    if(!flag)
                        break select;
                }
                if(i < UnknownList.playerCount) {
                    entity = Mob.players[NetworkState.slots[i]];
                    if(flag)
                        entity = RemoteArchive.npcs[LocationChange.npcIndexes[i + -UnknownList.playerCount]];
                } else {
                    entity = RemoteArchive.npcs[LocationChange.npcIndexes[i + -UnknownList.playerCount]];
                }
            }
            // Empty slots, and mobs whose isDefined(1) is false, are skipped before any
            // projection.
            if(entity == null || !entity.isDefined(1) && !flag)
                continue;
            // An npc whose override resolves to null is skipped. The icon code below still reads
            // the npc's own definition, not the resolved one.
            if(entity instanceof Npc) {
                NpcDefinition variantDef = ((Npc) entity).definition;
                if(variantDef.overrideDef != null)
                    variantDef = variantDef.resolveOverride(27 + byte0);
                if(variantDef == null && !flag)
                    continue;
            }
            icons: {
                if(i >= UnknownList.playerCount) {
                    NpcDefinition definition = ((Npc) entity).definition;
                    // A negative iconIndex draws no icon, and the upper check keeps the index
                    // inside ActorInfo.icons.
                    if(definition.iconIndex >= 0
                       && definition.iconIndex < ActorInfo.icons.length) {
                        // Every draw below first calls projectMob, then uses
                        // IsaacRandom.screenX as x and DrawContext.screenY as y; a
                        // screenX of -1 or less is treated as nothing to draw.
                        ResourceLoader.projectMob(-127, entity.modelHeight + 15,
                                                     entity);
                        if(IsaacRandom.screenX > -1)
                            ActorInfo.icons[definition.iconIndex].draw(-12
                                                                              + IsaacRandom
                                                                                    .screenX,
                                                                          DrawContext.screenY
                                                                              - 30);
                    }
                    // The npc hint arrow needs hintIconType 1 and this npc's index equal to
                    // WidgetText.hintNpcIndex. It blinks: drawn while gameCycle % 20 is 0..9 and
                    // hidden for 10..19.
                    if(OverlayDefinition.hintIconType != 1
                       || LocationChange.npcIndexes[-UnknownList.playerCount + i]
                              != WidgetText.hintNpcIndex
                       || BaseNode.gameCycle % 20 >= 10)
                        break icons;
                    ResourceLoader.projectMob(107, 15 + entity.modelHeight,
                                                 entity);
                    if(IsaacRandom.screenX <= -1)
                        break icons;
                    UnderlayDefinition.hintArrows[0].draw(IsaacRandom.screenX - 12,
                                               DrawContext.screenY - 28);
                    if(!flag)
                        break icons;
                }
                // Only players reach this point. Entries at or past playerCount leave the block by
                // break unless flowFlag is set. So Mob.players and localPlayer entries must be
                // Player instances, as RemoteArchive.npcs entries must be Npc; any other type throws
                // ClassCastException, wrapped as m.G.
                Player player = (Player) entity;
                // j is the height above the projected point for the next icon. It starts at 30 and
                // each drawn icon raises it by 25. The top icon sits at 30 and the side icon at
                // 55, or at 30 when there is no top icon. The hint arrow goes at the first free
                // height, 80 when both icons are drawn.
                int j = 30;
                if(player.topIconIndex != -1 || player.sideIconIndex != -1) {
                    ResourceLoader.projectMob(-44,
                                                 15 + entity.modelHeight,
                                                 entity);
                    // When the point does not project on screen, no icon is drawn and j stays 30
                    // for the hint arrow.
                    if(IsaacRandom.screenX > -1) {
                        if(player.topIconIndex != -1) {
                            ResourceLoader.overheadIcons[player.topIconIndex]
                                .draw(IsaacRandom.screenX - 12,
                                      DrawContext.screenY - j);
                            j += 25;
                        }
                        if(player.sideIconIndex != -1) {
                            ActorInfo.icons[player.sideIconIndex]
                                .draw(-12 + IsaacRandom.screenX,
                                      DrawContext.screenY + -j);
                            j += 25;
                        }
                    }
                }
                // i >= 0 keeps the local player (i == -1) from indexing slots.
                if(i >= 0 && OverlayDefinition.hintIconType == 10
                   && WidgetRoot.hintPlayerIndex
                          == NetworkState.slots[i]) {
                    ResourceLoader.projectMob(87,
                                                 entity.modelHeight + 15,
                                                 entity);
                    if(IsaacRandom.screenX > -1)
                        UnderlayDefinition.hintArrows[1].draw(-12
                                                       + IsaacRandom
                                                             .screenX,
                                                   DrawContext.screenY
                                                       + -j);
                }
            }
            // Npc text is always listed. Player text is listed only when publicChatMode is 0 or 3,
            // or when it is 1 and the speaker is a friend. Mode 2, and any other mode, hides every
            // player's text.
            if(entity.overheadText != null
               && (i >= UnknownList.playerCount || SceneGraphic.publicChatMode == 0
                   || SceneGraphic.publicChatMode == 3
                   || SceneGraphic.publicChatMode == 1
                      && FriendCheck.isFriend(((Player) entity).name,
                                                 byte0 ^ 0x7f74))) {
                // Text is anchored at modelHeight, not at modelHeight + 15 as the icons, bars and
                // hint arrows use.
                ResourceLoader.projectMob(88, entity.modelHeight,
                                             entity);
                if(IsaacRandom.screenX > -1
                   && AppearanceEncoder.maxOverheadTexts > Overlay.entryCount) {
                    // Per entry the second loop reads overheadHalfWidths as half width,
                    // overheadHeights as height, overheadX as x, overheadY as y, overheadColorEffects
                    // as colour effect, overheadMotionEffects as motion effect and overheadTimeLeft
                    // as remaining time. Entries past maxOverheadTexts are dropped.
                    AppearanceEncoder.overheadHalfWidths[Overlay.entryCount] = SceneGraphic.textFont
                        .measurePlain(entity.overheadText) / 2;
                    AppearanceEncoder.overheadHeights[Overlay.entryCount] = SceneGraphic.textFont.baseline;
                    AppearanceEncoder.overheadX[Overlay.entryCount] = IsaacRandom.screenX;
                    AppearanceEncoder.overheadY[Overlay.entryCount] = DrawContext.screenY;
                    AppearanceEncoder.overheadColorEffects[Overlay.entryCount] = entity.overheadTextColor;
                    AppearanceEncoder.overheadMotionEffects[Overlay.entryCount] = entity.overheadTextEffect;
                    AppearanceEncoder.overheadTimeLeft[Overlay.entryCount] = entity.overheadTextCycles;
                    AppearanceEncoder.overheadTexts[Overlay.entryCount] = entity.overheadText;
                    Overlay.entryCount++;
                }
            }
            // The bar shows while gameCycle is below healthBarEndCycle.
            if(BaseNode.gameCycle < entity.healthBarEndCycle) {
                ResourceLoader.projectMob(109, entity.modelHeight + 15,
                                             entity);
                if(IsaacRandom.screenX > -1) {
                    // Bar is 30 px: greenWidth px green, red the rest. currentHealth 5, maxHealth 10
                    // gives greenWidth 15. A maxHealth of 0 throws ArithmeticException, wrapped as m.G.
                    int greenWidth = 30 * entity.currentHealth / entity.maxHealth;
                    // Health above the maximum would overfill the bar, so the green part is capped
                    // at the full 30 px.
                    if(greenWidth > 30)
                        greenWidth = 30;
                    Raster.fillRect(IsaacRandom.screenX - 15,
                                           DrawContext.screenY - 3, greenWidth, 5,
                                           65280);
                    // The red part starts where the green ends and fills the rest. At full health
                    // its width is 0.
                    Raster.fillRect(IsaacRandom.screenX - 15 + greenWidth,
                                           -3 + DrawContext.screenY,
                                           -greenWidth + 30, 5, 0xff0000);
                }
            }
            // Up to four splats. Slot 1 is 20 px up, slot 2 15 left and 10 up, slot 3 15 right and
            // 10 up. Each slot calls projectMob again, so these shifts do not add up.
            for(int splatSlot = 0; splatSlot < 4; splatSlot++) {
                // A slot shows while gameCycle is below its hitTimers entry. Splats are projected
                // at half the model height.
                if(BaseNode.gameCycle < entity.hitTimers[splatSlot]) {
                    ResourceLoader.projectMob(99,
                                                 entity.modelHeight / 2,
                                                 entity);
                    if(IsaacRandom.screenX > -1) {
                        if(splatSlot == 1)
                            DrawContext.screenY -= 20;
                        if(splatSlot == 2) {
                            IsaacRandom.screenX -= 15;
                            DrawContext.screenY -= 10;
                        }
                        if(splatSlot == 3) {
                            IsaacRandom.screenX += 15;
                            DrawContext.screenY -= 10;
                        }
                        // hitSplatTypes picks the sprite, which is centred by the -12 shift on
                        // both axes.
                        AnimationSequence.hitSplats[entity.hitSplatTypes[splatSlot]]
                            .draw(IsaacRandom.screenX - 12,
                                  DrawContext.screenY - 12);
                        // The damage number is drawn twice: black at y + 4, then white one pixel
                        // left and up at y + 3, which gives it a shadow.
                        SceneGraphic.smallFont.drawCentered(NodeHashTable
                                                           .intToText(entity.hitDamages[splatSlot],
                                                                      -1),
                                                       IsaacRandom.screenX,
                                                       DrawContext.screenY
                                                           + 4,
                                                       0);
                        SceneGraphic.smallFont.drawCentered(NodeHashTable
                                                           .intToText(entity.hitDamages[splatSlot],
                                                                      -1),
                                                       -1 + IsaacRandom.screenX,
                                                       3 + DrawContext.screenY,
                                                       0xffffff);
                    }
                }
            }
        }

        // Second pass: the collected texts are placed and drawn in list order, so earlier entries
        // keep their place and later ones move.
        for(int i = 0; flag && i == 0 || i < Overlay.entryCount; i++) {
            int x = AppearanceEncoder.overheadX[i];
            int y = AppearanceEncoder.overheadY[i];
            int halfWidth = AppearanceEncoder.overheadHalfWidths[i];
            int height = AppearanceEncoder.overheadHeights[i];
            // lift the text above any earlier text it overlaps
            boolean moved;
            // Lifting a text past one entry can make it overlap another earlier one, so the scan
            // repeats until a full pass moves nothing. y only ever decreases, to one of a finite
            // set of earlier tops, so the loop ends.
            do {
                moved = false;
                for(int j = 0; flag && j == 0 || j < i; j++) {
                    // Two texts overlap when their vertical spans come within 2 px and their
                    // horizontal spans cross; y then moves to the top of the earlier text.
                    // Example: an earlier text at x 200, y 100, half width 30, height 12, and a
                    // new one at x 210, y 105, half width 20, height 12. All five tests hold, so y
                    // becomes 88. On the rescan 88 > 88 fails, and the loop stops.
                    if(AppearanceEncoder.overheadY[j] - AppearanceEncoder.overheadHeights[j] < y + 2
                       && y - height < AppearanceEncoder.overheadY[j] + 2
                       && x - halfWidth < AppearanceEncoder.overheadX[j] + AppearanceEncoder.overheadHalfWidths[j]
                       && x + halfWidth > AppearanceEncoder.overheadX[j] - AppearanceEncoder.overheadHalfWidths[j]
                       && y > AppearanceEncoder.overheadY[j] - AppearanceEncoder.overheadHeights[j]) {
                        moved = true;
                        y = AppearanceEncoder.overheadY[j] - AppearanceEncoder.overheadHeights[j];
                    }
                }
            } while(moved);
            // The projections in the first pass overwrote screenX and screenY, so both are reset
            // from the stored entry.
            IsaacRandom.screenX = AppearanceEncoder.overheadX[i];
            // The lifted y is stored back so that later entries test against where this text is
            // actually drawn.
            AppearanceEncoder.overheadY[i] = y;
            DrawContext.screenY = y;
            EncodedString text = AppearanceEncoder.overheadTexts[i];
            effects: {
                // A nonzero plainTextMode draws every text in the single colour 16776960 with a
                // black shadow one pixel down. Colour and motion effects are ignored.
                if(ChatOptions.plainTextMode != 0) {
                    SceneGraphic.textFont.drawCentered(text, IsaacRandom.screenX, DrawContext.screenY + 1, 0);
                    SceneGraphic.textFont.drawCentered(text, IsaacRandom.screenX, DrawContext.screenY, 16776960);
                    if(!flag)
                        break effects;
                }
                // Effects above 11 keep this default. So do effects 9 to 11 once progress reaches
                // 150.
                int color = 16776960;
                if(AppearanceEncoder.overheadColorEffects[i] < 6)
                    color = OverheadColors.colors[AppearanceEncoder.overheadColorEffects[i]];
                // Effects 6, 7 and 8 switch between two colours, changing every 10 cycles of
                // gameCycle % 20.
                if(AppearanceEncoder.overheadColorEffects[i] == 6)
                    color = BaseNode.gameCycle % 20 >= 10 ? 16776960 : 16711680;
                if(AppearanceEncoder.overheadColorEffects[i] == 7)
                    color = BaseNode.gameCycle % 20 < 10 ? 255 : 65535;
                if(AppearanceEncoder.overheadColorEffects[i] == 8)
                    color = BaseNode.gameCycle % 20 >= 10 ? 8454016 : 45056;
                glow1: {
                    if(AppearanceEncoder.overheadColorEffects[i] == 9) {
                        // progress = 150 - timeLeft counts up as the text ages, and each of
                        // effects 9 to 11 has a stage for every 50 steps. For effect 9, progress 0
                        // gives 16711680, rising 1280 a step. At 50 the colour is 16776960,
                        // falling 327680 a step. At 100 it is 65280, rising 5 a step.
                        int progress = 150 - AppearanceEncoder.overheadTimeLeft[i];
                        if(progress >= 50) {
                            if(progress < 100) {
                                color = -((-50 + progress) * 327680) + 16776960;
                                if(!flag)
                                    break glow1;
                            }
                            if(progress < 150) {
                                color = 65280 - -(5 * (progress - 100));
                                if(flag)
                                    color = 16711680 + 1280 * progress;
                            }
                        } else {
                            color = 16711680 + 1280 * progress;
                        }
                    }
                }
                glow2: {
                    if(AppearanceEncoder.overheadColorEffects[i] == 10) {
                        // Effect 10: progress 0 gives 16711680, rising 5 a step. At 50 it is
                        // 16711935, falling 327680 a step. At 100 it is 255, rising 327675 a step.
                        int progress = 150 - AppearanceEncoder.overheadTimeLeft[i];
                        if(progress >= 50) {
                            if(progress >= 100) {
                                if(progress >= 150)
                                    break glow2;
                                color = 255 - (-(327680 * (progress - 100)) - 500) + -(5 * progress);
                                if(!flag)
                                    break glow2;
                            }
                            color = 16711935 - (327680 * progress - 16384000);
                            if(flag)
                                color = 5 * progress + 16711680;
                        } else {
                            color = 5 * progress + 16711680;
                        }
                    }
                }
                glow3: {
                    if(AppearanceEncoder.overheadColorEffects[i] == 11) {
                        // Effect 11: progress 0 gives 16777215, falling 327685 a step. At 50 it is
                        // 65280, rising 327685 a step. At 100 it is 16777215, falling 327680 a
                        // step.
                        int progress = 150 - AppearanceEncoder.overheadTimeLeft[i];
                        if(progress >= 50) {
                            if(progress < 100) {
                                color = 327685 * (progress - 50) + 65280;
                                if(!flag)
                                    break glow3;
                            }
                            if(progress < 150) {
                                color = -((-100 + progress) * 327680) + 16777215;
                                if(flag)
                                    color = -(327685 * progress) + 16777215;
                            }
                        } else {
                            color = -(327685 * progress) + 16777215;
                        }
                    }
                }
                if(AppearanceEncoder.overheadMotionEffects[i] == 0) {
                    // A black copy is drawn one pixel lower first, then the coloured text over it.
                    // The other motions repeat this shadow pattern.
                    SceneGraphic.textFont.drawCentered(text, IsaacRandom.screenX, DrawContext.screenY + 1, 0);
                    SceneGraphic.textFont.drawCentered(text, IsaacRandom.screenX, DrawContext.screenY, color);
                }
                if(AppearanceEncoder.overheadMotionEffects[i] == 1) {
                    SceneGraphic.textFont.drawWave(text, IsaacRandom.screenX, DrawContext.screenY + 1, 0, BaseNode.gameCycle);
                    SceneGraphic.textFont.drawWave(text, IsaacRandom.screenX, DrawContext.screenY, color, BaseNode.gameCycle);
                }
                if(AppearanceEncoder.overheadMotionEffects[i] == 2) {
                    SceneGraphic.textFont.drawWobble(text, IsaacRandom.screenX, 1 + DrawContext.screenY, 0, BaseNode.gameCycle);
                    SceneGraphic.textFont.drawWobble(text, IsaacRandom.screenX, DrawContext.screenY, color, BaseNode.gameCycle);
                }
                if(AppearanceEncoder.overheadMotionEffects[i] == 3) {
                    // Shake gets the elapsed time, 150 - timeLeft, as its extra argument.
                    SceneGraphic.textFont.drawShake(text, IsaacRandom.screenX, DrawContext.screenY + 1, 0, BaseNode.gameCycle, -AppearanceEncoder.overheadTimeLeft[i] + 150);
                    SceneGraphic.textFont.drawShake(text, IsaacRandom.screenX, DrawContext.screenY, color, BaseNode.gameCycle, -AppearanceEncoder.overheadTimeLeft[i] + 150);
                }
                if(AppearanceEncoder.overheadMotionEffects[i] == 4) {
                    // Scroll: offset grows from 0 to the text width + 100 as elapsed time runs
                    // from 0 to 150. A width of 60 at timeLeft 75 gives 160 * 75 / 150 = 80, so
                    // the text is placed at x + 50 - 80 = x - 30.
                    int offset = (SceneGraphic.textFont.measurePlain(text) + 100) * (150 + -AppearanceEncoder.overheadTimeLeft[i]) / 150;
                    // The clip is set from x - 50 and x + 50 for these two draws and reset right
                    // after, so later drawing is not clipped by it.
                    Raster.setClip(IsaacRandom.screenX - 50, 0, 50 + IsaacRandom.screenX, 334);
                    SceneGraphic.textFont.drawPlainAt(text, -offset + IsaacRandom.screenX + 50, DrawContext.screenY + 1, 0);
                    SceneGraphic.textFont.drawPlainAt(text, 50 + IsaacRandom.screenX + -offset, DrawContext.screenY, color);
                    Raster.resetClip();
                }
                if(AppearanceEncoder.overheadMotionEffects[i] == 5) {
                    int offset = 0;
                    // Slide: offset runs from -25 at elapsed 0 to -1 at 24, holds at 0 from 25 to
                    // 125, then grows to 25 at 150. The clip built from the text line's position
                    // is reset after both draws.
                    int elapsed = 150 + -AppearanceEncoder.overheadTimeLeft[i];
                    Raster.setClip(0, -1 + (-SceneGraphic.textFont.baseline + DrawContext.screenY), 512, 5 + DrawContext.screenY);
                    if(elapsed >= 25) {
                        if(elapsed > 125) {
                            offset = elapsed - 125;
                            if(flag)
                                offset = elapsed - 25;
                        }
                    } else {
                        offset = elapsed - 25;
                    }
                    SceneGraphic.textFont.drawCentered(text, IsaacRandom.screenX, offset + (DrawContext.screenY + 1), 0);
                    SceneGraphic.textFont.drawCentered(text, IsaacRandom.screenX, offset + DrawContext.screenY, color);
                    Raster.resetClip();
                }
            }
        }

        }
        catch(RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, new StringBuffer("m.G(").append(byte0).append(')').toString());
        }
    }

    static final synchronized void fadeOutMusic(int i, int fadeTicks) {
        try {
            callCountReset++;
        // The device check gets i - 16923, which is 46 for the i of 16969.
        if(!ModelTables.hasMusicDevice(i - 16923))
            return;
        OverlayDefinition.fadeOutMusic(fadeTicks, 17098);
        // Clearing the target and songPending drops any queued song, so sendPendingData has
        // nothing to send unless a new request follows.
        RequestHolder.target = null;
        DisplayState.songPending = false;
        if(i == 16969)
            return;
        // For any i but 16969, the clearing above is followed at once by a new pending request
        // with no target and pendingFadeSelector 102.
        queueRequest(false, -11, -36, -55, 122, null, 102);
        return;
        }
        catch(RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
            new StringBuffer("m.F(").append(i).append(',').append(fadeTicks).append(')').toString());
        }
    }

    static final synchronized void closeMusic(boolean closeText) {
        try {
        // The parameter closeText only selects whether the field commaText is cleared.
        if(closeText)
            ActionQueue.commaText = null;
        StateReset.closeMusic(104);
        // The counter rises only after StateReset.closeMusic returns, so a close that throws is
        // not counted.
        callCountClear++;
            return;
        }
        catch(RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
            new StringBuffer("m.B(").append(closeText).append(')').toString());
        }
    }

    static final synchronized void queueRequest(boolean loop, int op,
            int group, int volume, int file, ArchiveCache target,
            int fadeTicks) {
        try {
            callCountTrigger++;
        if(!ModelTables.hasMusicDevice(fadeTicks ^ 0xfffffff0))
            return;
        // Unlike queueAction, this always sets songPending. A request made here is sent by the
        // next sendPendingData that has a device and fetches the song.
        DisplayState.songPending = true;
        // fadeTicks goes to pendingFadeSelector, volume to requestVolume, file to pendingFile and
        // op to pendingOp. Forcing pendingFadeTicks to -1 makes sendPendingData pick
        // NetworkHolder.switchSong when fadeTicks >= 0 and EncodedString.playSong
        // otherwise.
        RemoteArchive.pendingFadeSelector = fadeTicks;
        ArchiveCache.pendingFadeTicks = -1;
        OverlayDefinition.requestVolume = volume;
        RequestArgs.pendingFile = file;
        client.pendingLoop = loop;
        OverheadColors.pendingOp = op;
        // target may be null, as fadeOutMusic passes, and fetchSong then receives that null.
        RequestHolder.target = target;
        ErrorWrapper.pendingSongGroup = group;
        return;
        }
        catch(RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
            new StringBuffer("m.L(").append(loop).append(',').append(op).append(',')
            .append(group).append(',').append(volume).append(',').append(file).append(',')
            .append(target != null ? "{...}" : "null").append(',').append(fadeTicks).append(')').toString());
        }
    }

    static final void handleCommand(int slotId, int command, int widgetId,
            int pendingOp) {
        try {
            // Commands 1 to 10 each write one packet: an opcode, then widgetId through writeKey,
            // then slotId through writeValue. Each also bumps a counter of its own. The opcodes
            // are 111, 9, 193, 53, 94, 213, 46, 130, 157 and 84 for commands 1 to 10. Any other
            // command writes nothing.
            if(command == 1) {
            CacheCounters.cacheCount++;
            Connection.out.putOpcode(11453, 111);
            Connection.out.writeKey(75, widgetId);
            Connection.out.writeValue(slotId, -128);
        }
        // Counted for every command, after command 1's packet but before the packets of the
        // others.
        callCountDispatch++;
        if(command == 2) {
            Connection.out.putOpcode(11453, 9);
            Connection.out.writeKey(84, widgetId);
            Connection.out.writeValue(slotId, -127);
            Stats.command2Count++;
        }
        if(command == 3) {
            ArchiveCache.ioCount++;
            Connection.out.putOpcode(11453, 193);
            Connection.out.writeKey(36, widgetId);
            Connection.out.writeValue(slotId, 76);
        }
        if(command == 4) {
            Connection.out.putOpcode(11453, 53);
            StringDecoder.sizeLimit++;
            Connection.out.writeKey(111, widgetId);
            Connection.out.writeValue(slotId, -121);
        }
        if(command == 5) {
            FlagCounters.flagCount++;
            Connection.out.putOpcode(11453, 94);
            Connection.out.writeKey(117, widgetId);
            Connection.out.writeValue(slotId, 46);
        }
        if(command == 6) {
            LimitCounters.command6Count++;
            Connection.out.putOpcode(11453, 213);
            Connection.out.writeKey(67, widgetId);
            Connection.out.writeValue(slotId, -128);
        }
        if(command == 7) {
            DrainCounters.drainCount++;
            Connection.out.putOpcode(11453, 46);
            Connection.out.writeKey(73, widgetId);
            Connection.out.writeValue(slotId, 86);
        }
        if(command == 8) {
            Connection.out.putOpcode(11453, 130);
            Connection.out.writeKey(71, widgetId);
            Connection.out.writeValue(slotId, 8);
            RequestArgs.command8Count++;
        }
        if(command == 9) {
            TickCounters.command9Count++;
            Connection.out.putOpcode(11453, 157);
            Connection.out.writeKey(40, widgetId);
            Connection.out.writeValue(slotId, 48);
        }
        if(command == 10) {
            TickCounters.command10Count++;
            Connection.out.putOpcode(11453, 84);
            Connection.out.writeKey(116, widgetId);
            Connection.out.writeValue(slotId, 110);
        }
        // A pendingOp above -112 sets cacheBuffer to null, while -112 or lower keeps it. This runs
        // for every command, known or not.
        if(pendingOp > -112)
            cacheBuffer = null;
            return;
        }
        catch(RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
            new StringBuffer("m.I(").append(slotId).append(',').append(command).append(',')
            .append(widgetId).append(',').append(pendingOp).append(')').toString());
        }
    }
}
