/**
 * Implements an ISAAC pseudo-random generator as instance state, and also holds several static
 * routines, counters, texts and caches. The constructor copies up to 256 seed words into results.
 * mixState scrambles them with golden-ratio words into memory. generate turns memory into a block
 * of 256 output words, which nextInt hands out from the highest index down, refilling the block
 * when it runs out. The static buildTerrain turns loaded per-plane tile arrays into collision
 * marks, lit scene tiles, tile levels, bridges and occluders in a fixed order. clearQueue, reset,
 * pause and tick update shared static state.
 */
final class IsaacRandom {
    /**
     * Internal state of 256 words. mixState fills it from the seed, and generate rewrites each
     * word as it produces output, so this array carries the generator forward from block to block.
     */
    private int[] memory;
    /**
     * Serves as both seed buffer and output block. Before mixState it holds the seed words the
     * constructor copied, with unseeded slots left zero. After each generate call it holds 256
     * fresh words that nextInt returns one at a time.
     */
    private int[] results;
    /**
     * Position in results for nextInt, which decrements it before reading. mixState leaves it at
     * 256, so the first value handed out is results[255], and a block is drained from index 255
     * down to 0 before generate runs again.
     */
    private int count;
    /**
     * Running mix value, kept across blocks. Before each new word, generate XORs it with a shifted
     * copy of itself, choosing the shift by index mod 4, then adds the memory word half a block
     * away.
     */
    private int accumulator;
    /**
     * Previous output word. Each word generate stores in results is also kept here and added into
     * the next memory word, so every output depends on the one before it. blockCounter is added in
     * once per block.
     */
    private int lastResult;
    static int counterC;
    /**
     * Counter added into lastResult once per block.
     */
    private int blockCounter;

    /**
     * Builds the loaded map area into scene in one call. The only return is inside the final
     * occluder stage, after every topPlane has run. The stages run in this order: blocked tiles
     * into collisionMaps for planes 0..3; one colour jitter per call; for each plane a lighting
     * grid, a blended colour sweep that adds tiles, and tile levels; then scene-wide lighting,
     * bridges, and merging of flagged tiles into occluders. Later stages read what earlier ones
     * leave in lightGrid and occlusionFlags. Grids are used as 104 by 104 tiles, and
     * occlusionFlags is read up to index 104.
     */
    static final void buildTerrain(Scene scene, int salt, CollisionMap[] collisionMaps) {
        // client.flowFlag drives every xxxCheck variable below. A check value of 1 means the
        // loop's bound is tested next, and 0 means its body runs next. When flowFlag is false,
        // each loop tests its bound before its first body. When it is true, each body runs once
        // before any test, and the early breaks guarded by !flag are skipped.
        boolean flag = client.flowFlag;
        try {
            // First stage: for each collisionPlane 0..3 and each tile x, y in 0..103, a tile whose
            // setting has bit 0 set is marked blocked. After plane 3 the outer loop falls through
            // to the block guarded by collisionPlane >= 4.
            int collisionPlane = 0;
            int collisionPlaneCheck;
            if (flag) collisionPlaneCheck = 0;
            else collisionPlaneCheck = 1;
            collisionLoop: while (true) {
                if (collisionPlaneCheck == 0) {
                    int x = 0;
                    int xCheck;
                    if (flag) xCheck = 0;
                    else xCheck = 1;
                    while (true) {
                        if (xCheck != 0) {
                            // ~x <= -105 is x >= 104, so x runs 0..103. On reaching 104,
                            // collisionPlane advances and the outer loop decides whether another
                            // plane remains.
                            if (~x <= -105) {
                                collisionPlane++;
                                collisionPlaneCheck = 1;
                                continue collisionLoop;
                            }
                            xCheck = 0;
                            continue;
                        }
                        int y = 0;
                        int yCheck;
                        if (flag) yCheck = 0;
                        else yCheck = 1;
                        while (true) {
                            if (yCheck != 0) {
                                if (y >= 104) {
                                    x++;
                                    xCheck = 1;
                                    break;
                                }
                                yCheck = 0;
                                continue;
                            }
                            // blocked tiles go into the collision map, one plane lower under bridges
                            if ((1 & OverlayDefinition.tileSettings[collisionPlane][x][y]) == 1) {
                                int targetPlane = collisionPlane;
                                // ~(2 & s) == -3 holds exactly when (s & 2) == 2. The bridge bit
                                // is read from plane 1 whatever collisionPlane is. So a blocked
                                // tile on plane 1 under it is marked on map 0, one on plane 2 on
                                // map 1, and one on plane 3 on map 2.
                                if (~(2 & OverlayDefinition.tileSettings[1][x][y]) == -3) {
                                    targetPlane--;
                                }
                                // ~targetPlane <= -1 is targetPlane >= 0. It fails only on plane 0
                                // with the plane-1 bridge bit set, where targetPlane is -1. That
                                // tile is then marked on no map, and collisionMaps[-1] is never
                                // read.
                                if (~targetPlane <= -1) {
                                    // markBlocked takes y before x. collisionMaps needs entries
                                    // 0..3, and an entry is touched only when some tile maps to
                                    // it.
                                    collisionMaps[targetPlane].markBlocked((byte) -28, y, x);
                                }
                            }
                            y++;
                            yCheck = 1;
                        }
                    }
                }
                // ~collisionPlane <= -5 is collisionPlane >= 4. Until then, reaching this point
                // only resets collisionPlaneCheck to 0 at the bottom of the loop, so the next
                // plane's collision pass runs. After plane 3, the whole rest of the build runs
                // inside this block.
                if (~collisionPlane <= -5) {
                    // (int) (Math.random() * 5.0D) is 0..4, so each offset moves by -2..2 per
                    // call; for example, a draw of 0.9 gives 4 - 2 = 2. The offsets are static
                    // fields, so the drift carries over from one buildTerrain call to the next.
                    ColourJitter.hueOffset += (int) (Math.random() * 5.0D) - 2;
                    Mob.lightnessOffset += -2 + (int) (Math.random() * 5.0D);
                    terrainBuildCount++;
                    // These four tests clamp hueOffset to -8..8 and lightnessOffset to -16..16. ~h
                    // > 7 means h < -8, ~l > 15 means l < -16, and ~l < -17 means l > 16. Example:
                    // hueOffset 7 plus a step of 2 is 9, which the second test cuts to 8.
                    if (~ColourJitter.hueOffset > 7) ColourJitter.hueOffset = -8;
                    if (ColourJitter.hueOffset > 8) ColourJitter.hueOffset = 8;
                    if (~Mob.lightnessOffset > 15) Mob.lightnessOffset = -16;
                    if (~Mob.lightnessOffset < -17) Mob.lightnessOffset = 16;
                    int plane = 0;
                    int planeCheck;
                    if (flag) planeCheck = 0;
                    else planeCheck = 1;
                    planeLoop: while (true) {
                        if (planeCheck == 0) {
                            // Shadow values for this plane. The lighting grid below is their only
                            // use, and Landscape.shadowMaps[plane] is nulled once the plane is
                            // done.
                            byte[][] shadowMap = Landscape.shadowMaps[plane];
                            // (int) Math.sqrt(5100.0) is 71, and 71 * 768 is 54528. The shift
                            // count keeps only its low five bits, 8, so lightMagnitude is 213.
                            // 5100 is 50*50 + 10*10 + 50*50, the squared length of the -50, -10,
                            // -50 factors used in the light formula below and passed to
                            // scene.applyLighting.
                            int lightMagnitude = (int) Math.sqrt(5100.0) * 768 >> 1067645288;
                            int lightY = 1;
                            int lightYCheck;
                            if (flag) lightYCheck = 0;
                            else lightYCheck = 1;
                            while (true) {
                                if (lightYCheck != 0) {
                                    // lightY and lightX cover 1..102 only. Row and column 0 and
                                    // 103 of AnimationSequence.lightGrid are not written here.
                                    if (~lightY <= -104) {
                                        // The five row-sum arrays are shared statics reused for
                                        // each plane. The blend sweep only adds to and subtracts
                                        // from them, so rows 0..103 must be zeroed before it
                                        // starts, or totals from the previous plane would carry
                                        // into this one.
                                        int index = 0;
                                        int indexCheck;
                                        if (flag) indexCheck = 0;
                                        else indexCheck = 1;
                                        while (true) {
                                            if (indexCheck != 0) {
                                                if (index >= 104) {
                                                    // blend underlay colours over the surrounding tiles
                                                    int x = -5;
                                                    int xCheck;
                                                    if (flag) xCheck = 0;
                                                    else xCheck = 1;
                                                    while (true) {
                                                        if (xCheck != 0) {
                                                            if (x >= 109) {
                                                                // After the blend sweep has added this plane's
                                                                // tiles, each tile x, y in 1..102 gets its level
                                                                // from PlaneResolver.resolve, which takes y before
                                                                // x. Rows and columns 0 and 103 get no setTileLevel
                                                                // call here.
                                                                int levelY = 1;
                                                                int levelYCheck;
                                                                if (flag) levelYCheck = 0;
                                                                else levelYCheck = 1;
                                                                while (true) {
                                                                    if (levelYCheck != 0) {
                                                                        if (levelY >= 103) {
                                                                            // The plane's underlay, overlay, shape, rotation and
                                                                            // shadow arrays are dropped once its tiles are
                                                                            // built, so they must be loaded again before
                                                                            // buildTerrain runs another time. A read of a nulled
                                                                            // row would throw NullPointerException, which the
                                                                            // catch below wraps. tileSettings, heights,
                                                                            // occlusionFlags and lightGrid are kept.
                                                                            NameHashTable.underlayIds[plane] = null;
                                                                            GameFrame.overlayIds[plane] = null;
                                                                            OverlayDefinition.overlayShapes[plane] = null;
                                                                            Pathing.overlayRotations[plane] = null;
                                                                            Landscape.shadowMaps[plane] = null;
                                                                            // After plane++, control goes back to planeLoop's
                                                                            // head. There, plane >= 4 starts the scene-wide
                                                                            // stages; any lower plane resets planeCheck to 0 and
                                                                            // runs the next plane.
                                                                            plane++;
                                                                            planeCheck = 1;
                                                                            continue planeLoop;
                                                                        }
                                                                        levelYCheck = 0;
                                                                        continue;
                                                                    }
                                                                    int levelX = 1;
                                                                    int levelXCheck;
                                                                    if (flag) levelXCheck = 0;
                                                                    else levelXCheck = 1;
                                                                    while (true) {
                                                                        if (levelXCheck != 0) {
                                                                            if (levelX >= 103) {
                                                                                levelY++;
                                                                                levelYCheck = 1;
                                                                                break;
                                                                            }
                                                                            levelXCheck = 0;
                                                                            continue;
                                                                        }
                                                                        scene.setTileLevel(plane, levelX, levelY, PlaneResolver.resolve(plane, levelY, 0, levelX));
                                                                        levelX++;
                                                                        levelXCheck = 1;
                                                                    }
                                                                }
                                                            }
                                                            xCheck = 0;
                                                            continue;
                                                        }
                                                        // For the current x, each row sumY gets column x + 5
                                                        // added and column x - 5 removed. After the sumY
                                                        // loop, the five arrays hold per-row totals over
                                                        // columns x-4..x+5. For example, at x = 10 column 15
                                                        // enters and column 5 leaves, leaving columns 6..15.
                                                        int sumY = 0;
                                                        int sumYCheck;
                                                        if (flag) sumYCheck = 0;
                                                        else sumYCheck = 1;
                                                        while (true) {
                                                            if (sumYCheck != 0) {
                                                                if (~sumY <= -105) {
                                                                    // Only columns 1..102 build tiles. Columns 0 and
                                                                    // 103, and the steps outside the map, only move the
                                                                    // window.
                                                                    if (x >= 1 && x < 103) {
                                                                        int hueSum = 0;
                                                                        int saturationSum = 0;
                                                                        int lightnessSum = 0;
                                                                        int sampleCount = 0;
                                                                        int hueWeightSum = 0;
                                                                        // The y sweep mirrors the x sweep over the row sums.
                                                                        // It runs -5..108, adding row y + 5 and removing row
                                                                        // y - 5, so at step y the totals cover rows y-4..y+5
                                                                        // of the current column window.
                                                                        int y = -5;
                                                                        int yCheck;
                                                                        if (flag) yCheck = 0;
                                                                        else yCheck = 1;
                                                                        while (true) {
                                                                            if (yCheck != 0) {
                                                                                if (y >= 109) {
                                                                                    break;
                                                                                }
                                                                                yCheck = 0;
                                                                            } else {
                                                                                // y - -5 is y + 5. With the column window, tile (50,
                                                                                // 50) averages the underlays in columns 46..55 and
                                                                                // rows 46..55, a 10 by 10 block. Only tiles with a
                                                                                // nonzero underlay id count. Near the map edges the
                                                                                // block is cut at 0 and 103.
                                                                                int ahead = y - -5;
                                                                                int behind = y - 5;
                                                                                if (ahead >= 0 && ahead < 104) {
                                                                                    hueWeightSum += LocCache.hueWeightSums[ahead];
                                                                                    saturationSum += SceneState.saturationSums[ahead];
                                                                                    sampleCount += ResourceLoader.underlayCounts[ahead];
                                                                                    lightnessSum += Cache.rowValues[ahead];
                                                                                    hueSum += SceneGraphic.hueSums[ahead];
                                                                                }
                                                                                if (~behind <= -1 && behind < 104) {
                                                                                    saturationSum -= SceneState.saturationSums[behind];
                                                                                    sampleCount -= ResourceLoader.underlayCounts[behind];
                                                                                    lightnessSum -= Cache.rowValues[behind];
                                                                                    hueWeightSum -= LocCache.hueWeightSums[behind];
                                                                                    hueSum -= SceneGraphic.hueSums[behind];
                                                                                }
                                                                                tile: {
                                                                                    // && binds tighter than ||. Outside low-memory mode,
                                                                                    // every tile with y in 1..102 is built. In
                                                                                    // low-memory mode, a tile is built only if its
                                                                                    // plane-0 setting has bit 2, or if its own setting
                                                                                    // lacks bit 0x10 and its resolved plane equals
                                                                                    // DiskRequest.plane.
                                                                                    if (y >= 1 && y < 103 && (!DetailSettings.lowMemory
                                                                                            || ~(2 & OverlayDefinition.tileSettings[0][x][y]) != -1
                                                                                            || ~(0x10 & OverlayDefinition.tileSettings[plane][x][y]) == -1
                                                                                            && (~PlaneResolver.resolve(plane, y, 0, x) == ~DiskRequest.plane
                                                                                            || flag))) {
                                                                                        // ~plane > ~lowestPlane is plane < lowestPlane, so
                                                                                        // PlaneTracker.lowestPlane only moves down. It takes
                                                                                        // the smallest plane that passed the build test,
                                                                                        // whether or not the tile then has an underlay or an
                                                                                        // overlay.
                                                                                        if (~plane > ~PlaneTracker.lowestPlane) {
                                                                                            PlaneTracker.lowestPlane = plane;
                                                                                        }
                                                                                        // & 0xff reads the stored bytes as 0..255. Ids are
                                                                                        // one-based: 0 means none, and definition lookups
                                                                                        // pass id - 1. A tile with neither id adds nothing
                                                                                        // to the scene.
                                                                                        int underlayId = NameHashTable.underlayIds[plane][x][y] & 0xff;
                                                                                        int overlayId = GameFrame.overlayIds[plane][x][y] & 0xff;
                                                                                        if (underlayId > 0 || ~overlayId < -1) {
                                                                                            // Corner heights at (x, y), (x + 1, y), (x + 1, y +
                                                                                            // 1) and (x, y + 1); x - -1 is x + 1. With x and y
                                                                                            // at most 102, reads reach index 103, so each plane
                                                                                            // of heights needs 104 entries on each axis.
                                                                                            int heightSw = DiskRequest.heights[plane][x][y];
                                                                                            int heightSe = DiskRequest.heights[plane][x - -1][y];
                                                                                            int heightNe = DiskRequest.heights[plane][x + 1][1 + y];
                                                                                            int heightNw = DiskRequest.heights[plane][x][y + 1];
                                                                                            int lightSw = AnimationSequence.lightGrid[x][y];
                                                                                            int lightSe = AnimationSequence.lightGrid[x + 1][y];
                                                                                            int lightNe = AnimationSequence.lightGrid[x + 1][y - -1];
                                                                                            // underlayHsl and underlayMinimapHsl stay -1 for a
                                                                                            // tile that has only an overlay. scaleValue then
                                                                                            // receives -1 for all four corners, and underlayRgb
                                                                                            // stays 0.
                                                                                            int underlayHsl = -1;
                                                                                            int lightNw = AnimationSequence.lightGrid[x][y + 1];
                                                                                            int underlayMinimapHsl = -1;
                                                                                            if (~underlayId < -1) {
                                                                                                // Averages over the window. Example: hueSum 300 and
                                                                                                // hueWeightSum 600 give a hue of 256 * 300 / 600 =
                                                                                                // 128, and lightnessSum 400 over sampleCount 4 gives
                                                                                                // a lightness of 100. The tile's own underlay lies
                                                                                                // inside its window, so sampleCount is at least 1 in
                                                                                                // this branch.
                                                                                                int hue = 256 * hueSum / hueWeightSum;
                                                                                                int saturation = saturationSum / sampleCount;
                                                                                                int lightness = lightnessSum / sampleCount;
                                                                                                underlayHsl = EntityUpdater.packColor(saturation, lightness, salt - 27260, hue);
                                                                                                // The minimap colour uses the jittered offsets,
                                                                                                // while underlayHsl, which colours the scene tile,
                                                                                                // uses the plain averages.
                                                                                                int jitteredLightness = lightness + Mob.lightnessOffset;
                                                                                                // hue - -hueOffset & 0xff is (hue + hueOffset) &
                                                                                                // 0xff, because - binds tighter than &. The hue
                                                                                                // wraps: 250 + 8 = 258 becomes 2, and 3 - 8 = -5
                                                                                                // becomes 251.
                                                                                                int jitteredHue = hue - -ColourJitter.hueOffset & 0xff;
                                                                                                // A negative lightness becomes 0. One above 255
                                                                                                // becomes 255, and then 0 when client.flowFlag is
                                                                                                // set. Example: lightness 10 with offset -16 gives
                                                                                                // -6, stored as 0.
                                                                                                if (jitteredLightness >= 0) {
                                                                                                    if (jitteredLightness > 255) {
                                                                                                        jitteredLightness = 255;
                                                                                                        if (flag) jitteredLightness = 0;
                                                                                                    }
                                                                                                } else {
                                                                                                    jitteredLightness = 0;
                                                                                                }
                                                                                                underlayMinimapHsl = EntityUpdater.packColor(saturation, jitteredLightness, 44, jitteredHue);
                                                                                            }
                                                                                            // ~plane < -1 is plane > 0, so plane-0 tiles get no
                                                                                            // flags here. A flat tile, with all four corner
                                                                                            // heights equal, gets 2340 merged in unless it is a
                                                                                            // shaped overlay without underlay or its overlay
                                                                                            // does not occlude. 2340 is 4 + 32 + 256 + 2048, the
                                                                                            // floorMask values the occluder stage uses for
                                                                                            // topPlane 0..3, so the tile can join a floor
                                                                                            // occluder in each of those passes.
                                                                                            if (~plane < -1) {
                                                                                                boolean hideable = true;
                                                                                                if (underlayId == 0 && ~OverlayDefinition.overlayShapes[plane][x][y] != -1) hideable = false;
                                                                                                if (overlayId > 0 && !OverlayTypes.get(-1 + overlayId, salt - 27320).occludes) hideable = false;
                                                                                                if (hideable && ~heightSe == ~heightSw && heightNe == heightSw && ~heightNw == ~heightSw) {
                                                                                                    ArchiveCache.occlusionFlags[plane][x][y] = UnderlayDefinition.bitOr(ArchiveCache.occlusionFlags[plane][x][y], 2340);
                                                                                                }
                                                                                            }
                                                                                            int underlayRgb = 0;
                                                                                            // underlayRgb, the minimap colour, is the jittered
                                                                                            // underlay HSL scaled at a fixed 96 and looked up in
                                                                                            // Palette.hslToRgb. It stays 0 when the tile has no
                                                                                            // underlay.
                                                                                            if (underlayMinimapHsl != -1) underlayRgb = Palette.hslToRgb[SceneGraphic.scaleValue(underlayMinimapHsl, 96, (byte) 73)];
                                                                                            if (overlayId != 0) {
                                                                                                // Stored shapes are zero-based. Adding 1 keeps 0
                                                                                                // free for the plain tile added further down, which
                                                                                                // passes shape 0.
                                                                                                int shape = 1 + OverlayDefinition.overlayShapes[plane][x][y];
                                                                                                byte rotation = Pathing.overlayRotations[plane][x][y];
                                                                                                OverlayDefinition overlay = OverlayTypes.get(-1 + overlayId, 4);
                                                                                                int texture = overlay.textureId;
                                                                                                int overlayHsl;
                                                                                                int overlayMinimapHsl;
                                                                                                colours: {
                                                                                                    // A textured overlay gets overlayHsl -1 and a
                                                                                                    // minimap colour from the texture's average HSL.
                                                                                                    // With client.flowFlag false, the colour branch
                                                                                                    // below is then skipped.
                                                                                                    if (texture >= 0) {
                                                                                                        overlayHsl = -1;
                                                                                                        overlayMinimapHsl = Palette.textures.getAverageHsl(true, texture);
                                                                                                        if (!flag) {
                                                                                                            break colours;
                                                                                                        }
                                                                                                    }
                                                                                                    // 0xff00ff marks an overlay without a colour of its own
                                                                                                    if (overlay.colour != 16711935) {
                                                                                                        overlayHsl = EntityUpdater.packColor(overlay.saturation, overlay.lightness, -120, overlay.hue);
                                                                                                        // The same jitter as for the underlay: the hue wraps
                                                                                                        // through & 0xff, and the lightness is held in
                                                                                                        // 0..255 by the clamp block. overlayHsl itself uses
                                                                                                        // the unjittered values.
                                                                                                        int overlayHue = ColourJitter.hueOffset + overlay.hue & 0xff;
                                                                                                        int overlayLightness = Mob.lightnessOffset + overlay.lightness;
                                                                                                        clamp: {
                                                                                                            if (~overlayLightness > -1) {
                                                                                                                overlayLightness = 0;
                                                                                                                if (!flag) {
                                                                                                                    break clamp;
                                                                                                                }
                                                                                                            }
                                                                                                            if (~overlayLightness < -256) {
                                                                                                                overlayLightness = 255;
                                                                                                            }
                                                                                                        }
                                                                                                        overlayMinimapHsl = EntityUpdater.packColor(overlay.saturation, overlayLightness, salt ^ 0xffff9534, overlayHue);
                                                                                                        // With client.flowFlag set, the colours just
                                                                                                        // computed are replaced by the same markers a
                                                                                                        // 0xff00ff overlay gets.
                                                                                                        if (flag) {
                                                                                                            overlayHsl = -2;
                                                                                                            texture = -1;
                                                                                                            overlayMinimapHsl = -2;
                                                                                                        }
                                                                                                    } else {
                                                                                                        // A colourless overlay is given overlayHsl -2,
                                                                                                        // minimap value -2 and texture -1.
                                                                                                        overlayHsl = -2;
                                                                                                        texture = -1;
                                                                                                        overlayMinimapHsl = -2;
                                                                                                    }
                                                                                                }
                                                                                                int overlayRgb = 0;
                                                                                                // -2 marks no overlay colour, so overlayRgb stays 0.
                                                                                                // Any other value, including a texture's average
                                                                                                // HSL, is shaded at 96 and looked up in
                                                                                                // Palette.hslToRgb.
                                                                                                if (overlayMinimapHsl != -2) overlayRgb = Palette.hslToRgb[OverlayColours.shade(overlayMinimapHsl, 96, true)];
                                                                                                // A secondary colour other than -1 replaces
                                                                                                // overlayRgb with its own jittered, clamped HSL,
                                                                                                // even for a textured or colourless overlay. It
                                                                                                // changes only this minimap value, not the four
                                                                                                // overlay corner colours.
                                                                                                if (overlay.secondaryColour != -1) {
                                                                                                    int secondaryHue = 0xff & ColourJitter.hueOffset + overlay.secondaryHue;
                                                                                                    int secondaryLightness = overlay.secondaryLightness + Mob.lightnessOffset;
                                                                                                    if (~secondaryLightness <= -1) {
                                                                                                        if (secondaryLightness > 255) {
                                                                                                            secondaryLightness = 255;
                                                                                                            if (flag) secondaryLightness = 0;
                                                                                                        }
                                                                                                    } else {
                                                                                                        secondaryLightness = 0;
                                                                                                    }
                                                                                                    int secondaryHsl = EntityUpdater.packColor(overlay.secondarySaturation, secondaryLightness, salt - 27445, secondaryHue);
                                                                                                    overlayRgb = Palette.hslToRgb[OverlayColours.shade(secondaryHsl, 96, true)];
                                                                                                }
                                                                                                // Each corner colour is the base HSL scaled by that
                                                                                                // corner's lightGrid value: SceneGraphic.scaleValue
                                                                                                // for the underlay and OverlayColours.shade for the
                                                                                                // overlay. Lighting can therefore differ from corner
                                                                                                // to corner within one tile.
                                                                                                scene.addTile(plane, x, y, shape, rotation, texture, heightSw, heightSe, heightNe, heightNw,
                                                                                                        SceneGraphic.scaleValue(underlayHsl, lightSw, (byte) 73),
                                                                                                        SceneGraphic.scaleValue(underlayHsl, lightSe, (byte) 73),
                                                                                                        SceneGraphic.scaleValue(underlayHsl, lightNe, (byte) 73),
                                                                                                        SceneGraphic.scaleValue(underlayHsl, lightNw, (byte) 73),
                                                                                                        OverlayColours.shade(overlayHsl, lightSw, true),
                                                                                                        OverlayColours.shade(overlayHsl, lightSe, true),
                                                                                                        OverlayColours.shade(overlayHsl, lightNe, true),
                                                                                                        OverlayColours.shade(overlayHsl, lightNw, true), underlayRgb, overlayRgb);
                                                                                                // With client.flowFlag false, this leaves the tile
                                                                                                // block. With it set, the plain tile below is also
                                                                                                // added for the same x and y.
                                                                                                if (!flag) {
                                                                                                    break tile;
                                                                                                }
                                                                                            }
                                                                                            // A tile with an underlay and no overlay: shape 0,
                                                                                            // rotation 0, texture -1, and zero for the four
                                                                                            // overlay corner colours and for overlayRgb.
                                                                                            scene.addTile(plane, x, y, 0, 0, -1, heightSw, heightSe, heightNe, heightNw,
                                                                                                    SceneGraphic.scaleValue(underlayHsl, lightSw, (byte) 73),
                                                                                                    SceneGraphic.scaleValue(underlayHsl, lightSe, (byte) 73),
                                                                                                    SceneGraphic.scaleValue(underlayHsl, lightNe, (byte) 73),
                                                                                                    SceneGraphic.scaleValue(underlayHsl, lightNw, (byte) 73), 0, 0, 0, 0,
                                                                                                    underlayRgb, 0);
                                                                                        }
                                                                                    }
                                                                                }
                                                                                y++;
                                                                                yCheck = 1;
                                                                            }
                                                                        }
                                                                    }
                                                                    x++;
                                                                    xCheck = 1;
                                                                    break;
                                                                }
                                                                sumYCheck = 0;
                                                                continue;
                                                            }
                                                            // ~aheadX <= -1 && ~aheadX > -105 is 0 <= aheadX <
                                                            // 104, so columns off the map add nothing.
                                                            // getUnderlay takes the zero-based id, hence the -
                                                            // 1.
                                                            int aheadX = 5 + x;
                                                            if (~aheadX <= -1 && ~aheadX > -105) {
                                                                int underlayAhead = 0xff & NameHashTable.underlayIds[plane][aheadX][sumY];
                                                                if (~underlayAhead < -1) {
                                                                    UnderlayDefinition underlay = QueuedNode.getUnderlay((byte) -66, underlayAhead - 1);
                                                                    // SceneGraphic.hueSums carries the hue sum,
                                                                    // SceneState.saturationSums the saturation sum,
                                                                    // Cache.rowValues the lightness sum,
                                                                    // LocCache.hueWeightSums the hue weight and
                                                                    // ResourceLoader.underlayCounts the count of underlays per
                                                                    // row.
                                                                    SceneGraphic.hueSums[sumY] += underlay.hue;
                                                                    SceneState.saturationSums[sumY] += underlay.saturation;
                                                                    Cache.rowValues[sumY] += underlay.lightness;
                                                                    LocCache.hueWeightSums[sumY] += underlay.chroma;
                                                                    ResourceLoader.underlayCounts[sumY]++;
                                                                }
                                                            }
                                                            // Removes column x - 5 under the same bounds test.
                                                            // It subtracts exactly what was added ten steps
                                                            // earlier, when that column was x + 5, so a row
                                                            // total drops back once the window has passed its
                                                            // tiles.
                                                            int behindX = x - 5;
                                                            if (~behindX <= -1 && ~behindX > -105) {
                                                                int underlayBehind = 0xff & NameHashTable.underlayIds[plane][behindX][sumY];
                                                                if (~underlayBehind < -1) {
                                                                    UnderlayDefinition underlay = QueuedNode.getUnderlay((byte) -95, -1 + underlayBehind);
                                                                    SceneGraphic.hueSums[sumY] -= underlay.hue;
                                                                    SceneState.saturationSums[sumY] -= underlay.saturation;
                                                                    Cache.rowValues[sumY] -= underlay.lightness;
                                                                    LocCache.hueWeightSums[sumY] -= underlay.chroma;
                                                                    ResourceLoader.underlayCounts[sumY]--;
                                                                }
                                                            }
                                                            sumY++;
                                                            sumYCheck = 1;
                                                        }
                                                    }
                                                }
                                                indexCheck = 0;
                                                continue;
                                            }
                                            SceneGraphic.hueSums[index] = 0;
                                            SceneState.saturationSums[index] = 0;
                                            Cache.rowValues[index] = 0;
                                            LocCache.hueWeightSums[index] = 0;
                                            ResourceLoader.underlayCounts[index] = 0;
                                            index++;
                                            indexCheck = 1;
                                        }
                                    }
                                    lightYCheck = 0;
                                    continue;
                                }
                                // per-tile lighting from the height slope and the shadow map
                                int lightX = 1;
                                int lightXCheck;
                                if (flag) lightXCheck = 0;
                                else lightXCheck = 1;
                                while (true) {
                                    if (lightXCheck != 0) {
                                        if (lightX >= 103) {
                                            lightY++;
                                            lightYCheck = 1;
                                            break;
                                        }
                                        lightXCheck = 0;
                                        continue;
                                    }
                                    // Height differences between the two neighbours on each axis.
                                    // Example: height 0 at lightX - 1 and 64 at lightX + 1 gives
                                    // slopeX 64.
                                    int slopeX = -DiskRequest.heights[plane][lightX - 1][lightY] + DiskRequest.heights[plane][1 + lightX][lightY];
                                    int slopeY = DiskRequest.heights[plane][lightX][lightY - -1] + -DiskRequest.heights[plane][lightX][lightY - 1];
                                    // The length of (slopeX, slopeY, 256), since 65536 is 256
                                    // squared. A flat tile gives length 256 and normalZ 256.
                                    // slopeX 64 alone gives sqrt(69632), truncated to 263, and
                                    // normalZ 249.
                                    int length = (int) Math.sqrt(slopeY * slopeY + slopeX * slopeX + 65536);
                                    int normalZ = 65536 / length;
                                    // The shift counts reduce to their low five bits. The centre
                                    // is taken >> 1, the x - 1 and y - 1 neighbours >> 2, and the
                                    // x + 1 and y + 1 neighbours >> 3. Five shadow values of 8
                                    // give 4 + 2 + 1 + 2 + 1 = 10. Reads reach indexes 0..103.
                                    int shadow = (shadowMap[lightX][lightY] >> -552359871) + ((shadowMap[lightX][-1 + lightY] >> -723267166)
                                            + (shadowMap[1 + lightX][lightY] >> -2018462045) + (shadowMap[lightX - 1][lightY] >> -175607742)
                                            + (shadowMap[lightX][1 + lightY] >> -178577309));
                                    // Both << counts reduce to 8, and - -(-10 * normalZ) adds -10
                                    // * normalZ. For a flat tile the sum is -2560, and -2560 / 213
                                    // truncates to -12, so light is 84. With slopeX 64 it is (62 *
                                    // -50 - 2490) / 213 = -5590 / 213 = -26, so light is 70. The
                                    // slope's sign decides whether a tile gets lighter or darker.
                                    int light = 96 + ((slopeX << 705744584) / length * -50 - -(-10 * normalZ)
                                            + (slopeY << -882987384) / length * -50) / lightMagnitude;
                                    // AnimationSequence.lightGrid has no plane index. It is rewritten
                                    // for each plane here, before the blend sweep of that same
                                    // plane reads it in addTile.
                                    AnimationSequence.lightGrid[lightX][lightY] = light + -shadow;
                                    lightX++;
                                    lightXCheck = 1;
                                }
                            }
                        }
                        if (plane >= 4) {
                            // Runs once, after all four planes have tiles, with the same -50, -10,
                            // -50 factors the per-tile light used. Bridges are applied only after
                            // this lighting.
                            scene.applyLighting(-50, -10, -50);
                            int bridgeX = 0;
                            int bridgeXCheck;
                            if (flag) bridgeXCheck = 0;
                            else bridgeXCheck = 1;
                            bridgeLoop: while (true) {
                                if (bridgeXCheck == 0) {
                                    int bridgeY = 0;
                                    int bridgeYCheck;
                                    if (flag) bridgeYCheck = 0;
                                    else bridgeYCheck = 1;
                                    while (true) {
                                        if (bridgeYCheck != 0) {
                                            if (~bridgeY <= -105) {
                                                bridgeX++;
                                                bridgeXCheck = 1;
                                                continue bridgeLoop;
                                            }
                                            bridgeYCheck = 0;
                                            continue;
                                        }
                                        // (setting & 2) == 2 on plane 1 is the same bridge bit the
                                        // collision stage read. bridgeX and bridgeY each cover
                                        // 0..103.
                                        if (~(OverlayDefinition.tileSettings[1][bridgeX][bridgeY] & 2) == -3) {
                                            scene.applyBridge(bridgeX, bridgeY);
                                        }
                                        bridgeY++;
                                        bridgeYCheck = 1;
                                    }
                                }
                                // ~bridgeX <= -105 is bridgeX >= 104: the bridge pass is over and
                                // the occluder stage runs. Before that, bridgeXCheck returns to 0
                                // and the next column is scanned.
                                if (~bridgeX <= -105) {
                                    // merge runs of flagged tiles into occluders
                                    int xWallMask = 1;
                                    int yWallMask = 2;
                                    int floorMask = 4;
                                    if (salt != 27324) {
                                        buildTerrain(null, 6, null);
                                    }
                                    int topPlane = 0;
                                    int topPlaneCheck;
                                    if (flag) topPlaneCheck = 0;
                                    else topPlaneCheck = 1;
                                    occluderLoop: while (true) {
                                        if (topPlaneCheck == 0) {
                                            if (~topPlane < -1) {
                                                // The shift accumulates: topPlane 1 uses 8, 16 and
                                                // 32, topPlane 2 uses 64, 128 and 256, and topPlane
                                                // 3 uses 512, 1024 and 2048. So each topPlane reads
                                                // and clears only its own three bits.
                                                xWallMask <<= 3;
                                                floorMask <<= 3;
                                                yWallMask <<= 3;
                                            }
                                            // For topPlane t, levels 0..t are scanned, y outer and
                                            // x inner. Runs may grow up to plane t only, and every
                                            // occluder found is registered under t.
                                            int level = 0;
                                            int levelCheck;
                                            if (flag) levelCheck = 0;
                                            else levelCheck = 1;
                                            while (true) {
                                                if (levelCheck != 0) {
                                                    if (~level < ~topPlane) {
                                                        topPlane++;
                                                        topPlaneCheck = 1;
                                                        continue occluderLoop;
                                                    }
                                                    levelCheck = 0;
                                                    continue;
                                                }
                                                int y = 0;
                                                int yCheck;
                                                if (flag) yCheck = 0;
                                                else yCheck = 1;
                                                while (true) {
                                                    if (yCheck != 0) {
                                                        // x and y run to 104 inclusive, and run ends read
                                                        // index 104, so ArchiveCache.occlusionFlags needs at least
                                                        // 105 entries on each axis.
                                                        if (y > 104) {
                                                            level++;
                                                            levelCheck = 1;
                                                            break;
                                                        }
                                                        yCheck = 0;
                                                        continue;
                                                    }
                                                    int x = 0;
                                                    int xCheck;
                                                    if (flag) xCheck = 0;
                                                    else xCheck = 1;
                                                    while (true) {
                                                        if (xCheck != 0) {
                                                            if (x > 104) {
                                                                y++;
                                                                yCheck = 1;
                                                                break;
                                                            }
                                                            xCheck = 0;
                                                            continue;
                                                        }
                                                        // A tile with the xWallMask bit starts a run along y
                                                        // at fixed x. minY walks down and maxY walks up
                                                        // while the next tile on this level also has the
                                                        // bit. A run too short to add keeps its bits, and
                                                        // any later tile of it rebuilds the same run.
                                                        if (~(ArchiveCache.occlusionFlags[level][x][y] & xWallMask) != -1) {
                                                            int minY = y;
                                                            int minYCheck;
                                                            if (flag) minYCheck = 0;
                                                            else minYCheck = 1;
                                                            while (true) {
                                                                if (minYCheck != 0) {
                                                                    // ~minY < -1 is minY > 0, so minY stops at 0.
                                                                    if (~minY < -1
                                                                            && ~(xWallMask & ArchiveCache.occlusionFlags[level][x][-1 + minY]) != -1) {
                                                                        minYCheck = 0;
                                                                        continue;
                                                                    }
                                                                    int maxY = y;
                                                                    int maxYCheck;
                                                                    if (flag) maxYCheck = 0;
                                                                    else maxYCheck = 1;
                                                                    while (true) {
                                                                        if (maxYCheck != 0) {
                                                                            // ~maxY > -105 is maxY < 104, so maxY stops at 104,
                                                                            // and reads go up to index 104.
                                                                            if (~maxY > -105
                                                                                    && (ArchiveCache.occlusionFlags[level][x][maxY - -1] & xWallMask) != 0) {
                                                                                maxYCheck = 0;
                                                                                continue;
                                                                            }
                                                                            // lowPlane steps down while every tile minY..maxY at
                                                                            // column x on the plane below has the bit, stopping
                                                                            // at 0. highPlane then steps up the same way,
                                                                            // stopping at topPlane. The run becomes a block
                                                                            // across planes only where all its tiles match.
                                                                            int lowPlane = level;
                                                                            int highPlane = level;
                                                                            int lowCheck;
                                                                            if (flag) lowCheck = 0;
                                                                            else lowCheck = 1;
                                                                            int highCheck;
                                                                            lowLoop: while (true) {
                                                                                if (lowCheck == 0) {
                                                                                    int scanY = minY;
                                                                                    int scanCheck;
                                                                                    if (flag) scanCheck = 0;
                                                                                    else scanCheck = 1;
                                                                                    while (true) {
                                                                                        if (scanCheck != 0) {
                                                                                            if (~scanY < ~maxY) {
                                                                                                lowPlane--;
                                                                                                lowCheck = 1;
                                                                                                continue lowLoop;
                                                                                            }
                                                                                            scanCheck = 0;
                                                                                            continue;
                                                                                        }
                                                                                        // ~(v) == -1 holds when v is 0, so a single tile
                                                                                        // without the bit ends the downward growth.
                                                                                        if (~(ArchiveCache.occlusionFlags[-1 + lowPlane][x][scanY] & xWallMask) == -1 && !flag) {
                                                                                            highCheck = 1;
                                                                                            break;
                                                                                        }
                                                                                        scanY++;
                                                                                        scanCheck = 1;
                                                                                    }
                                                                                } else {
                                                                                    if (lowPlane > 0) {
                                                                                        lowCheck = 0;
                                                                                        continue;
                                                                                    }
                                                                                    if (flag) highCheck = 0;
                                                                                    else highCheck = 1;
                                                                                }
                                                                                break;
                                                                            }
                                                                            highLoop: while (true) {
                                                                                if (highCheck == 0) {
                                                                                    int scanY = minY;
                                                                                    int scanCheck;
                                                                                    if (flag) scanCheck = 0;
                                                                                    else scanCheck = 1;
                                                                                    while (true) {
                                                                                        if (scanCheck != 0) {
                                                                                            if (~scanY < ~maxY) {
                                                                                                highPlane++;
                                                                                                highCheck = 1;
                                                                                                continue highLoop;
                                                                                            }
                                                                                            scanCheck = 0;
                                                                                            continue;
                                                                                        }
                                                                                        if ((xWallMask & ArchiveCache.occlusionFlags[highPlane - -1][x][scanY]) == 0 && !flag) {
                                                                                            break;
                                                                                        }
                                                                                        scanY++;
                                                                                        scanCheck = 1;
                                                                                    }
                                                                                } else if (highPlane < topPlane) {
                                                                                    highCheck = 0;
                                                                                    continue;
                                                                                }
                                                                                break;
                                                                            }
                                                                            // Size in tiles times planes must reach 8. Example:
                                                                            // y 10..13 is 4 tiles, and on planes 0..1 that gives
                                                                            // 4 * 2 = 8, so it is added. A 7-tile run on one
                                                                            // plane gives 7 and is skipped.
                                                                            if ((-minY + (maxY - -1)) * (-lowPlane + (highPlane + 1)) >= 8) {
                                                                                // Tile coordinates scale by 128. Both x bounds are x
                                                                                // * 128, so the occluder lies along that x, spanning
                                                                                // y from 128 * minY to 128 * (maxY + 1). Its heights
                                                                                // are the highPlane height at (x, minY) minus 240
                                                                                // and the lowPlane height at the same tile.
                                                                                Scene.addOccluder(topPlane, 1, 128 * x, 128 * x, 128 * minY,
                                                                                        128 + 128 * maxY,
                                                                                        -240 + DiskRequest.heights[highPlane][x][minY],
                                                                                        DiskRequest.heights[lowPlane][x][minY]);
                                                                                // Clears the bit from every tile of the block, on
                                                                                // planes lowPlane..highPlane and y minY..maxY, so no
                                                                                // later tile in the scan starts the same occluder
                                                                                // again. The loop stops once clearPlane passes
                                                                                // highPlane.
                                                                                int clearPlane = lowPlane;
                                                                                int clearPlaneCheck;
                                                                                if (flag) clearPlaneCheck = 0;
                                                                                else clearPlaneCheck = 1;
                                                                                clearLoop: while (true) {
                                                                                    if (clearPlaneCheck == 0) {
                                                                                        int clearY = minY;
                                                                                        int clearYCheck;
                                                                                        if (flag) clearYCheck = 0;
                                                                                        else clearYCheck = 1;
                                                                                        while (true) {
                                                                                            if (clearYCheck != 0) {
                                                                                                if (~clearY < ~maxY) {
                                                                                                    clearPlane++;
                                                                                                    clearPlaneCheck = 1;
                                                                                                    continue clearLoop;
                                                                                                }
                                                                                                clearYCheck = 0;
                                                                                                continue;
                                                                                            }
                                                                                            ArchiveCache.occlusionFlags[clearPlane][x][clearY] = HuffmanCodec.and(ArchiveCache.occlusionFlags[clearPlane][x][clearY],
                                                                                                    ~xWallMask);
                                                                                            clearY++;
                                                                                            clearYCheck = 1;
                                                                                        }
                                                                                    }
                                                                                    if (~clearPlane < ~highPlane) {
                                                                                        break;
                                                                                    }
                                                                                    clearPlaneCheck = 0;
                                                                                }
                                                                            }
                                                                            break;
                                                                        }
                                                                        maxY++;
                                                                        maxYCheck = 1;
                                                                    }
                                                                    break;
                                                                }
                                                                minY--;
                                                                minYCheck = 1;
                                                            }
                                                        }
                                                        // yWallMask tiles form runs along x at fixed y. They
                                                        // are merged like the y runs above, with minX
                                                        // stopping at 0, maxX at 104, and the same plane
                                                        // growth.
                                                        if ((yWallMask & ArchiveCache.occlusionFlags[level][x][y]) != 0) {
                                                            int minX = x;
                                                            int minXCheck;
                                                            if (flag) minXCheck = 0;
                                                            else minXCheck = 1;
                                                            while (true) {
                                                                if (minXCheck != 0) {
                                                                    if (minX > 0 && ~(yWallMask & ArchiveCache.occlusionFlags[level][minX - 1][y]) != -1) {
                                                                        minXCheck = 0;
                                                                        continue;
                                                                    }
                                                                    int highPlane = level;
                                                                    int maxX = x;
                                                                    int lowPlane = level;
                                                                    int maxXCheck;
                                                                    if (flag) maxXCheck = 0;
                                                                    else maxXCheck = 1;
                                                                    while (true) {
                                                                        if (maxXCheck != 0) {
                                                                            int lowCheck;
                                                                            // ~maxX > -105 is maxX < 104. At 104, plane growth
                                                                            // starts directly without a further read.
                                                                            if (~maxX > -105) {
                                                                                if ((yWallMask & ArchiveCache.occlusionFlags[level][1 + maxX][y]) != 0) {
                                                                                    maxXCheck = 0;
                                                                                    continue;
                                                                                }
                                                                                if (flag) lowCheck = 0;
                                                                                else lowCheck = 1;
                                                                            } else {
                                                                                lowCheck = 1;
                                                                            }
                                                                            int highCheck;
                                                                            lowLoop: while (true) {
                                                                                if (lowCheck == 0) {
                                                                                    int scanX = minX;
                                                                                    int scanCheck;
                                                                                    if (flag) scanCheck = 0;
                                                                                    else scanCheck = 1;
                                                                                    while (true) {
                                                                                        if (scanCheck != 0) {
                                                                                            if (scanX > maxX) {
                                                                                                lowPlane--;
                                                                                                lowCheck = 1;
                                                                                                continue lowLoop;
                                                                                            }
                                                                                            scanCheck = 0;
                                                                                            continue;
                                                                                        }
                                                                                        if ((ArchiveCache.occlusionFlags[lowPlane - 1][scanX][y] & yWallMask) == 0 && !flag) {
                                                                                            highCheck = 1;
                                                                                            break;
                                                                                        }
                                                                                        scanX++;
                                                                                        scanCheck = 1;
                                                                                    }
                                                                                } else {
                                                                                    if (~lowPlane < -1) {
                                                                                        lowCheck = 0;
                                                                                        continue;
                                                                                    }
                                                                                    if (flag) highCheck = 0;
                                                                                    else highCheck = 1;
                                                                                }
                                                                                break;
                                                                            }
                                                                            highLoop: while (true) {
                                                                                if (highCheck == 0) {
                                                                                    int scanX = minX;
                                                                                    int scanCheck;
                                                                                    if (flag) scanCheck = 0;
                                                                                    else scanCheck = 1;
                                                                                    while (true) {
                                                                                        if (scanCheck != 0) {
                                                                                            if (~scanX < ~maxX) {
                                                                                                highPlane++;
                                                                                                highCheck = 1;
                                                                                                continue highLoop;
                                                                                            }
                                                                                            scanCheck = 0;
                                                                                            continue;
                                                                                        }
                                                                                        if (~(yWallMask & ArchiveCache.occlusionFlags[1 + highPlane][scanX][y]) == -1 && !flag) {
                                                                                            break;
                                                                                        }
                                                                                        scanX++;
                                                                                        scanCheck = 1;
                                                                                    }
                                                                                } else if (highPlane < topPlane) {
                                                                                    highCheck = 0;
                                                                                    continue;
                                                                                }
                                                                                break;
                                                                            }
                                                                            // maxX - minX - -1 is the run length in tiles, and
                                                                            // times the plane count it must reach 8. Example: x
                                                                            // 20..27 on one plane gives 8 * 1 = 8 and is added.
                                                                            if ((maxX - minX - -1) * (-lowPlane + 1 + highPlane) >= 8) {
                                                                                int lowHeight = DiskRequest.heights[lowPlane][minX][y];
                                                                                // Type 2 spans x from 128 * minX to 128 * (maxX +
                                                                                // 1), with both y bounds at 128 * y. Its heights
                                                                                // come from the highPlane and lowPlane tiles at
                                                                                // (minX, y), the first lowered by 240.
                                                                                Scene.addOccluder(topPlane, 2, 128 * minX, 128 * maxX + 128,
                                                                                        128 * y, y * 128,
                                                                                        DiskRequest.heights[highPlane][minX][y] - 240, lowHeight);
                                                                                int clearPlane = lowPlane;
                                                                                int clearPlaneCheck;
                                                                                if (flag) clearPlaneCheck = 0;
                                                                                else clearPlaneCheck = 1;
                                                                                clearLoop: while (true) {
                                                                                    if (clearPlaneCheck == 0) {
                                                                                        int clearX = minX;
                                                                                        int clearXCheck;
                                                                                        if (flag) clearXCheck = 0;
                                                                                        else clearXCheck = 1;
                                                                                        while (true) {
                                                                                            if (clearXCheck != 0) {
                                                                                                if (clearX > maxX) {
                                                                                                    clearPlane++;
                                                                                                    clearPlaneCheck = 1;
                                                                                                    continue clearLoop;
                                                                                                }
                                                                                                clearXCheck = 0;
                                                                                                continue;
                                                                                            }
                                                                                            ArchiveCache.occlusionFlags[clearPlane][clearX][y] = HuffmanCodec.and(ArchiveCache.occlusionFlags[clearPlane][clearX][y],
                                                                                                    ~yWallMask);
                                                                                            clearX++;
                                                                                            clearXCheck = 1;
                                                                                        }
                                                                                    }
                                                                                    if (~highPlane > ~clearPlane) {
                                                                                        break;
                                                                                    }
                                                                                    clearPlaneCheck = 0;
                                                                                }
                                                                            }
                                                                            break;
                                                                        }
                                                                        maxX++;
                                                                        maxXCheck = 1;
                                                                    }
                                                                    break;
                                                                }
                                                                minX--;
                                                                minXCheck = 1;
                                                            }
                                                        }
                                                        // Floor bits merge into rectangles on this level
                                                        // only. First comes a run along y through x; then
                                                        // minX and maxX widen while every row minY..maxY in
                                                        // the next column also has the bit. Floor occluders
                                                        // never span planes.
                                                        if (~(ArchiveCache.occlusionFlags[level][x][y] & floorMask) != -1) {
                                                            int minX = x;
                                                            int maxX = x;
                                                            int minY = y;
                                                            int maxY = y;
                                                            int minYCheck;
                                                            if (flag) minYCheck = 0;
                                                            else minYCheck = 1;
                                                            while (true) {
                                                                if (minYCheck != 0) {
                                                                    int maxYCheck;
                                                                    if (~minY < -1) {
                                                                        if ((ArchiveCache.occlusionFlags[level][x][-1 + minY] & floorMask) != 0) {
                                                                            minYCheck = 0;
                                                                            continue;
                                                                        }
                                                                        if (flag) maxYCheck = 0;
                                                                        else maxYCheck = 1;
                                                                    } else {
                                                                        maxYCheck = 1;
                                                                    }
                                                                    while (true) {
                                                                        if (maxYCheck != 0) {
                                                                            int minXCheck;
                                                                            if (~maxY > -105) {
                                                                                if (~(floorMask & ArchiveCache.occlusionFlags[level][x][maxY - -1]) != -1) {
                                                                                    maxYCheck = 0;
                                                                                    continue;
                                                                                }
                                                                                if (flag) minXCheck = 0;
                                                                                else minXCheck = 1;
                                                                            } else {
                                                                                minXCheck = 1;
                                                                            }
                                                                            int maxXCheck;
                                                                            // minX steps down while column minX - 1 is flagged
                                                                            // on all rows minY..maxY, stopping at 0. maxX then
                                                                            // steps up the same way and stops at 104.
                                                                            minXLoop: while (true) {
                                                                                if (minXCheck == 0) {
                                                                                    int scanY = minY;
                                                                                    int scanCheck;
                                                                                    if (flag) scanCheck = 0;
                                                                                    else scanCheck = 1;
                                                                                    while (true) {
                                                                                        if (scanCheck != 0) {
                                                                                            if (scanY > maxY) {
                                                                                                minX--;
                                                                                                minXCheck = 1;
                                                                                                continue minXLoop;
                                                                                            }
                                                                                            scanCheck = 0;
                                                                                            continue;
                                                                                        }
                                                                                        if (~(floorMask & ArchiveCache.occlusionFlags[level][minX - 1][scanY]) == -1 && !flag) {
                                                                                            maxXCheck = 1;
                                                                                            break;
                                                                                        }
                                                                                        scanY++;
                                                                                        scanCheck = 1;
                                                                                    }
                                                                                } else {
                                                                                    if (~minX < -1) {
                                                                                        minXCheck = 0;
                                                                                        continue;
                                                                                    }
                                                                                    if (flag) maxXCheck = 0;
                                                                                    else maxXCheck = 1;
                                                                                }
                                                                                break;
                                                                            }
                                                                            maxXLoop: while (true) {
                                                                                if (maxXCheck == 0) {
                                                                                    int scanY = minY;
                                                                                    int scanCheck;
                                                                                    if (flag) scanCheck = 0;
                                                                                    else scanCheck = 1;
                                                                                    while (true) {
                                                                                        if (scanCheck != 0) {
                                                                                            if (~maxY > ~scanY) {
                                                                                                maxX++;
                                                                                                maxXCheck = 1;
                                                                                                continue maxXLoop;
                                                                                            }
                                                                                            scanCheck = 0;
                                                                                            continue;
                                                                                        }
                                                                                        if (~(floorMask & ArchiveCache.occlusionFlags[level][1 + maxX][scanY]) == -1 && !flag) {
                                                                                            break;
                                                                                        }
                                                                                        scanY++;
                                                                                        scanCheck = 1;
                                                                                    }
                                                                                } else if (~maxX > -105) {
                                                                                    maxXCheck = 0;
                                                                                    continue;
                                                                                }
                                                                                break;
                                                                            }
                                                                            // The area must reach 4 tiles: a 2 by 2 floor gives
                                                                            // 4 and is added, while a 1 by 3 strip gives 3 and
                                                                            // is skipped.
                                                                            if ((-minX + maxX + 1) * (1 + maxY - minY) >= 4) {
                                                                                // One height, taken at the (minX, minY) corner on
                                                                                // this level, is used for both heights of the type 4
                                                                                // occluder. It spans 128 * minX..128 * (maxX + 1) by
                                                                                // 128 * minY..128 * (maxY + 1).
                                                                                int height = DiskRequest.heights[level][minX][minY];
                                                                                Scene.addOccluder(topPlane, 4, minX * 128, maxX * 128 + 128,
                                                                                        128 * minY, maxY * 128 + 128, height, height);
                                                                                int clearX = minX;
                                                                                int clearXCheck;
                                                                                if (flag) clearXCheck = 0;
                                                                                else clearXCheck = 1;
                                                                                clearLoop: while (true) {
                                                                                    if (clearXCheck == 0) {
                                                                                        int clearY = minY;
                                                                                        int clearYCheck;
                                                                                        if (flag) clearYCheck = 0;
                                                                                        else clearYCheck = 1;
                                                                                        while (true) {
                                                                                            if (clearYCheck != 0) {
                                                                                                if (~maxY > ~clearY) {
                                                                                                    clearX++;
                                                                                                    clearXCheck = 1;
                                                                                                    continue clearLoop;
                                                                                                }
                                                                                                clearYCheck = 0;
                                                                                                continue;
                                                                                            }
                                                                                            // Clearing touches only this level, over x
                                                                                            // minX..maxX and y minY..maxY.
                                                                                            ArchiveCache.occlusionFlags[level][clearX][clearY] = HuffmanCodec.and(ArchiveCache.occlusionFlags[level][clearX][clearY],
                                                                                                    ~floorMask);
                                                                                            clearY++;
                                                                                            clearYCheck = 1;
                                                                                        }
                                                                                    }
                                                                                    if (~clearX < ~maxX) {
                                                                                        break;
                                                                                    }
                                                                                    clearXCheck = 0;
                                                                                }
                                                                            }
                                                                            break;
                                                                        }
                                                                        maxY++;
                                                                        maxYCheck = 1;
                                                                    }
                                                                    break;
                                                                }
                                                                minY--;
                                                                minYCheck = 1;
                                                            }
                                                        }
                                                        x++;
                                                        xCheck = 1;
                                                    }
                                                }
                                            }
                                        }
                                        // ~topPlane <= -5 is topPlane >= 4. This return is the
                                        // method's only normal exit, reached after all four
                                        // topPlane passes.
                                        if (~topPlane <= -5) {
                                            return;
                                        }
                                        topPlaneCheck = 0;
                                    }
                                }
                                bridgeXCheck = 0;
                            }
                        }
                        planeCheck = 0;
                    }
                }
                collisionPlaneCheck = 0;
            }
        } catch (RuntimeException runtimeexception) {
            // Any RuntimeException from the stages is rethrown as the value of ErrorWrapper.wrap,
            // tagged with the method label and its arguments. The scene and the array show only as
            // {...} or null, and salt as its number.
            throw ErrorWrapper.wrap(runtimeexception, "gb.A(" + (scene != null ? "{...}" : "null") + ',' + salt + ',' + (collisionMaps != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Drops the static texts and caches. Session, regionIds and membersObjectText are cleared only when
     * reconnect is true.
     */
    public static void reset(boolean reconnect) {
        // Every field here is only assigned null. Values built during class initialisation, such
        // as colon, titleButton, pool and sessionCache, are not rebuilt, because class
        // initialisation runs once. Code reading them after reset sees null until something
        // assigns them again.
        try {
            freeAreaMessage = null;
            colon = null;
            invalidLoginDefault = null;
            invalidLoginText = null;
            handlerB = null;
            titleButton = null;
            pool = null;
            blinken3Label = null;
            sessionCache = null;
            pageTopHint = null;
            if (!reconnect) return;
            session = null;
            regionIds = null;
            membersObjectText = null;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "gb.B(" + reconnect + ')');
        }
    }

    static boolean ready;
    /**
     * Sleeps the calling thread for millis milliseconds and counts the call in sleepCount. dummy
     * goes through the division check below before any sleeping.
     */
    static final void pause(long millis, int dummy) {
        try {
            try {
                // Integer division: (-50 - dummy) / 45 is 0 for any dummy from -94 to -6. That
                // makes this line throw ArithmeticException before the sleep; the outer catch
                // wraps it, and sleepCount is not incremented. Example: dummy -100 gives 50 / 45 =
                // 1, so -93 / 1 runs.
                int j = -93 / ((-50 - dummy) / 45);
                // An interrupt ends the sleep early. The InterruptedException is dropped and the
                // method carries on as after a full sleep. A negative millis makes Thread.sleep
                // throw IllegalArgumentException, which the outer catch wraps.
                Thread.sleep(millis);
            } catch (InterruptedException interruptedexception) {
            }
            sleepCount++;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "gb.C(" + millis + ',' + dummy + ')');
        }
    }

    /**
     * Counts pause calls that got past the division check, including calls cut short by an
     * interrupt.
     */
    static int sleepCount;
    /**
     * Built at class load, before the static block runs. reset sets it to null, and nothing here
     * builds it again.
     */
    static EncodedString colon = StringDecoder.buildEncodedText(-11538, ": ");

    // ISAAC step: refills the result block
    private final void generate(byte dummy) {
        boolean flag = client.flowFlag;
        try {
            // lastResult advances by the pre-incremented counter once per block, before any word is
            // produced, so blockCounter counts the blocks generated so far.
            lastResult += ++blockCounter;
            genCount++;
            // (dummy + 18) / 58 is zero for any dummy from -75 to 39. In that case this throws
            // ArithmeticException after lastResult, blockCounter and genCount have already changed.
            // The callers pass -92 or -90, which give -1.
            int i = -29 % ((dummy + 18) / 58);
            // index covers 0..255 once per call, so one call rewrites all 256 results and all 256
            // memory words.
            int index = 0;
            int indexCheck;
            if (flag) indexCheck = 0;
            else indexCheck = 1;
            while (true) {
                if (indexCheck != 0) {
                    // A block is exactly 256 words: ~index <= -257 means index >= 256.
                    if (~index <= -257) {
                        return;
                    }
                    indexCheck = 0;
                } else {
                    // old is the memory word before this step overwrites it. It selects the memory
                    // word for the new value and is added into the output, so it has to be read
                    // first.
                    int old = memory[index];
                    shift: {
                        // The shift applied to accumulator depends on index mod 4. Java keeps only the low
                        // five bits of an int shift count, so these constants reduce to << 13 for
                        // index mod 4 = 0, >>> 6 for 1, << 2 for 2 and >>> 16 for 3.
                        if ((index & 2) == 0) {
                            if ((index & 1) == 0) {
                                accumulator ^= accumulator << -1775138835;
                                if (!flag) break shift;
                            }
                            accumulator ^= accumulator >>> -249040506;
                            if (!flag) break shift;
                        }
                        if ((index & 1) != 0) {
                            accumulator ^= accumulator >>> 2020813872;
                            if (flag) accumulator ^= accumulator << -154663678;
                        } else {
                            accumulator ^= accumulator << -154663678;
                        }
                    }
                    // + binds tighter than &, so this reads memory[(index + 128) & 0xff]. Each word is
                    // paired with the word half a block away; for example, index = 200 reads index 72.
                    accumulator += memory[0xff & index + 128];
                    // The new memory word is memory[(old & 1020) >> 2] + accumulator + lastResult.
                    // The mask keeps bits 2..9 of old, and the shift count, whose low five bits
                    // are 2, turns them into 0..255. Example: old 0x12345678 masks to 0x278 and
                    // shifts to index 158. When that index is below index, the word read has
                    // already been rewritten in this block.
                    int mixed = memory[index] = memory[HuffmanCodec.and(old, 1020) >> 107120354] + (accumulator + lastResult);
                    // The two shift counts reduce to 8 and 2, a right shift of 10 in total, and
                    // the 255 mask keeps the index inside the 256-word memory. Each result also
                    // becomes lastResult, which feeds the next word.
                    results[index] = lastResult = old + memory[HuffmanCodec.and(mixed >> -488567000 >> -1522276318, 255)];
                    index++;
                    indexCheck = 1;
                }
            }
        } catch (RuntimeException runtimeexception) {
            // The ArithmeticException from the divisor check also ends up here, wrapped together
            // with the dummy value.
            throw ErrorWrapper.wrap(runtimeexception, "gb.D(" + dummy + ')');
        }
    }

    /**
     * Set in the static block, and cleared only by reset(true).
     */
    static EncodedString membersObjectText;
    /**
     * Counts clearQueue calls, including calls that end in an exception.
     */
    static int updateCount;
    static int screenX;

    /**
     * Walks NodeQueue.pending once. Nodes with state -1 get timer 0 and are released; every other
     * node is processed and left in place.
     */
    static final void clearQueue(byte dummy) {
        boolean flag = client.flowFlag;
        try {
            updateCount++;
            // Any argument other than 118 raises the static dirty flag; 118 leaves it unchanged.
            if (dummy != 118) {
                dirty = true;
            }
            // The walk starts with first and steps with next, and it ends when either returns
            // null. An empty queue therefore returns at once.
            QueuedNode node = (QueuedNode) NodeQueue.pending.first((byte) -90);
            int nodeCheck;
            if (flag) nodeCheck = 0;
            else nodeCheck = 1;
            while (true) {
                if (nodeCheck != 0) {
                    if (node == null) return;
                    nodeCheck = 0;
                } else {
                    // ~node.state != 0 is state != -1. With client.flowFlag set, a node that was
                    // processed is also given timer 0 and released.
                    if (~node.state != 0) {
                        // For dummy 118, dummy ^ 0xffffff89 is 0x76 ^ 0x89 = 0xff in the low byte,
                        // with the upper bytes set, which is -1.
                        node.process(dummy ^ 0xffffff89);
                        if (flag) {
                            node.timer = 0;
                            NodeRecycler.release(node, 19813);
                        }
                    } else {
                        node.timer = 0;
                        NodeRecycler.release(node, 19813);
                    }
                    node = (QueuedNode) NodeQueue.pending.next(-4);
                    nodeCheck = 1;
                }
            }
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "gb.G(" + dummy + ')');
        }
    }

    /**
     * Returns the next stream word when i <= -54. Any other i returns -67 and leaves count and
     * results untouched. accessCount counts both kinds of call.
     */
    final int nextInt(int i) {
        try {
            accessCount++;
            if (i <= -54) {
                // count-- tests the old value. Starting from 256 after mixState, calls return
                // results[255] down to results[0]. The next call finds count 0, generates a new
                // block, sets count to 255 and returns results[255]. So each block yields 256
                // words, highest index first.
                if (count-- == 0) {
                    generate((byte) -92);
                    count = 255;
                }
                return results[count];
            }
            return -67;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "gb.E(" + i + ')');
        }
    }

    static int marker = 0;
    /**
     * Starts true. clearQueue sets it to true whenever its argument is not 118, and no method here
     * sets it to false.
     */
    static boolean dirty = true;
    /**
     * Static, so shared by all instances. It counts nextInt calls, including those that return
     * -67.
     */
    static int accessCount;

    // ISAAC initialisation: scrambles the golden ratio, then mixes in the seed and the memory
    private final void mixState(boolean seeded) {
        // Eight running words, s0..s7, start equal and are scrambled four times. One pass then
        // adds the results words in groups of eight and writes memory, and a second pass adds
        // those memory words and writes memory again. Finally the first output block is produced,
        // so nextInt works as soon as the constructor returns.
        boolean flag = client.flowFlag;
        try {
            mixCount++;
            int s7 = -1640531527;
            int s6 = -1640531527;
            int s5 = -1640531527;
            int s4 = -1640531527;
            int s3 = -1640531527;
            int s2 = -1640531527;
            int s1 = -1640531527;
            int s0 = -1640531527;
            // Four rounds of the mix that write no memory. Here and in both passes, the shift
            // counts reduce to 11, 2, 8, 16, 10, 4, 8 and 9 once Java keeps their low five bits.
            int round = 0;
            int roundCheck;
            if (flag) roundCheck = 0;
            else roundCheck = 1;
            while (true) {
                if (roundCheck != 0) {
                    if (round >= 4) {
                        int seedIndex = 0;
                        int seedCheck;
                        if (flag) seedCheck = 0;
                        else seedCheck = 1;
                        while (true) {
                            if (seedCheck != 0) {
                                if (seedIndex >= 256) {
                                    int memoryIndex = 0;
                                    int memoryCheck;
                                    // seeded only decides whether sessionCache is nulled first.
                                    // The memory pass below runs in both cases.
                                    if (!seeded) {
                                        sessionCache = null;
                                        if (flag) memoryCheck = 0;
                                        else memoryCheck = 1;
                                    } else {
                                        memoryCheck = 1;
                                    }
                                    while (true) {
                                        if (memoryCheck != 0) {
                                            if (~memoryIndex <= -257) {
                                                // generate fills results with the first output
                                                // block, replacing the seed words. count 256 makes
                                                // nextInt start at results[255].
                                                generate((byte) -90);
                                                count = 256;
                                                return;
                                            }
                                            memoryCheck = 0;
                                        } else {
                                            // Second pass: the same mix, fed from memory as the
                                            // first pass left it. The running words arrive having
                                            // absorbed every seed word, so each word written here
                                            // depends on the whole seed.
                                            int s7Next = s7 + memory[7 + memoryIndex];
                                            int s6Next = s6 + memory[memoryIndex - -6];
                                            int s2Next = s2 + memory[2 + memoryIndex];
                                            int s3Next = s3 + memory[3 + memoryIndex];
                                            int s5Next = s5 + memory[memoryIndex - -5];
                                            int s0Next = s0 + memory[memoryIndex];
                                            int s4Next = s4 + memory[4 + memoryIndex];
                                            int s1Next = s1 + memory[memoryIndex - -1];
                                            // All eight memory reads of a group happen before any
                                            // of its writes, so each group mixes the values the
                                            // first pass left there.
                                            int s0Mixed = s0Next ^ s1Next << 105759243;
                                            int s3Mixed = s3Next + s0Mixed;
                                            int s1Mixed = s1Next + s2Next ^ s2Next >>> 1456202018;
                                            int s2Mixed = s2Next + s3Mixed ^ s3Mixed << -2127856632;
                                            int s5Mixed = s5Next + s2Mixed;
                                            int s4Mixed = s4Next + s1Mixed;
                                            s3 = s3Mixed + s4Mixed ^ s4Mixed >>> 1872814192;
                                            int s6Mixed = s6Next + s3;
                                            s4 = s4Mixed + s5Mixed ^ s5Mixed << -224288950;
                                            int s7Mixed = s7Next + s4;
                                            s5 = s5Mixed + s6Mixed ^ s6Mixed >>> 206611140;
                                            int s0Sum = s0Mixed + s5;
                                            s6 = s6Mixed + s7Mixed ^ s7Mixed << 1636820520;
                                            s7 = s7Mixed + s0Sum ^ s0Sum >>> 1387696009;
                                            s1 = s1Mixed + s6;
                                            s0 = s0Sum + s1;
                                            s2 = s2Mixed + s7;
                                            memory[memoryIndex] = s0;
                                            memory[1 + memoryIndex] = s1;
                                            memory[memoryIndex - -2] = s2;
                                            memory[3 + memoryIndex] = s3;
                                            memory[memoryIndex - -4] = s4;
                                            memory[memoryIndex - -5] = s5;
                                            memory[memoryIndex - -6] = s6;
                                            memory[7 + memoryIndex] = s7;
                                            memoryIndex += 8;
                                            memoryCheck = 1;
                                        }
                                    }
                                }
                                seedCheck = 0;
                            } else {
                                // First pass: the running words absorb
                                // results[seedIndex..seedIndex + 7], are mixed, and are written to
                                // the same memory slots. They carry over into the next group of
                                // eight.
                                int s7Next = s7 + results[7 + seedIndex];
                                int s3Next = s3 + results[3 + seedIndex];
                                int s0Next = s0 + results[seedIndex];
                                int s1Next = s1 + results[seedIndex + 1];
                                int s4Next = s4 + results[4 + seedIndex];
                                int s6Next = s6 + results[seedIndex + 6];
                                int s5Next = s5 + results[5 + seedIndex];
                                int s2Next = s2 + results[2 + seedIndex];
                                int s0Mixed = s0Next ^ s1Next << -790042005;
                                int s3Mixed = s3Next + s0Mixed;
                                int s1Mixed = s1Next + s2Next ^ s2Next >>> 1388196098;
                                int s4Mixed = s4Next + s1Mixed;
                                int s2Mixed = s2Next + s3Mixed ^ s3Mixed << 1436572424;
                                int s3PlusS4 = s3Mixed + s4Mixed;
                                int s5Mixed = s5Next + s2Mixed;
                                s3 = s3PlusS4 ^ s4Mixed >>> -835938960;
                                int s4PlusS5 = s4Mixed + s5Mixed;
                                int s6Mixed = s6Next + s3;
                                s4 = s4PlusS5 ^ s5Mixed << -2084310486;
                                int s7Mixed = s7Next + s4;
                                s5 = s5Mixed + s6Mixed ^ s6Mixed >>> -1146757436;
                                int s6PlusS7 = s6Mixed + s7Mixed;
                                int s0Sum = s0Mixed + s5;
                                s6 = s6PlusS7 ^ s7Mixed << 603045960;
                                int s7PlusS0 = s7Mixed + s0Sum;
                                s1 = s1Mixed + s6;
                                s7 = s7PlusS0 ^ s0Sum >>> -1011620151;
                                s0 = s0Sum + s1;
                                s2 = s2Mixed + s7;
                                memory[seedIndex] = s0;
                                memory[seedIndex - -1] = s1;
                                memory[seedIndex - -2] = s2;
                                memory[3 + seedIndex] = s3;
                                memory[seedIndex + 4] = s4;
                                memory[seedIndex - -5] = s5;
                                memory[seedIndex + 6] = s6;
                                memory[7 + seedIndex] = s7;
                                seedIndex += 8;
                                seedCheck = 1;
                            }
                        }
                    }
                    roundCheck = 0;
                } else {
                    // Precedence shapes each step: s0 ^ s1 << k is s0 ^ (s1 << k), and s1 + s2 ^
                    // s2 >>> k is (s1 + s2) ^ (s2 >>> k), because + binds tighter than shifts and
                    // shifts bind tighter than ^.
                    int s0Next = s0 ^ s1 << -1915247189;
                    int s3Next = s3 + s0Next;
                    int s1Next = s1 + s2 ^ s2 >>> -1129151966;
                    int s2Next = s2 + s3Next ^ s3Next << -900908184;
                    int s5Next = s5 + s2Next;
                    int s4Next = s4 + s1Next;
                    s3 = s3Next + s4Next ^ s4Next >>> 1581552336;
                    int s6Next = s6 + s3;
                    s4 = s4Next + s5Next ^ s5Next << 1384803626;
                    int s7Next = s7 + s4;
                    s5 = s5Next + s6Next ^ s6Next >>> -1750417532;
                    s6 = s6Next + s7Next ^ s7Next << 1936636392;
                    s1 = s1Next + s6;
                    int s0Sum = s0Next + s5;
                    s7 = s7Next + s0Sum ^ s0Sum >>> 166072873;
                    s2 = s2Next + s7;
                    s0 = s0Sum + s1;
                    round++;
                    roundCheck = 1;
                }
            }
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "gb.H(" + seeded + ')');
        }
    }

    /**
     * Counts mixState calls across all instances; each constructor call adds one.
     */
    static int mixCount;

    /**
     * Seed words go into results[0..seed.length - 1], and later slots stay 0. A seed longer than
     * 256 throws ArrayIndexOutOfBoundsException and a null seed throws NullPointerException, both
     * wrapped by the catch. An empty seed skips the copy and goes straight to mixState.
     */
    IsaacRandom(int[] seed) {
        boolean flag = client.flowFlag;
        try {
            memory = new int[256];
            results = new int[256];
            int seedIndex = 0;
            int seedCheck;
            if (flag) seedCheck = 0;
            else seedCheck = 1;
            while (true) {
                if (seedCheck != 0) {
                    if (seed.length <= seedIndex) {
                        // mixState(true) runs only after the copy is complete, since it reads the
                        // seed from results.
                        mixState(true);
                        return;
                    }
                    seedCheck = 0;
                } else {
                    results[seedIndex] = seed[seedIndex];
                    seedIndex++;
                    seedCheck = 1;
                }
            }
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "gb.<init>(" + (seed != null ? "{...}" : "null") + ')');
        }
    }

    static boolean enabled = false;
    static EncodedString titleButton = StringDecoder.buildEncodedText(-11538, "titlebutton");
    static Cache session;
    /**
     * Built at class load with 64. reset sets it to null, and nothing here builds it again.
     */
    static CacheBuffer pool = new CacheBuffer(64);
    private static EncodedString invalidLoginDefault;
    static EncodedString invalidLoginText;
    static SpriteFrame handlerB;
    static int[] regionIds;
    static int spareCount;
    /**
     * Returns 5. An argument below 117 first calls tick(125), which does not recurse further, so
     * such a call raises callCount by 2; any other argument raises it by 1.
     */
    static final int tick(byte dummy) {
        try {
            int i = 5;
            if (dummy < 117) tick((byte) 125);
            callCount++;
            return i;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "gb.F(" + dummy + ')');
        }
    }

    /**
     * Counts tick calls, including the inner call made for arguments below 117.
     */
    static int callCount;
    static EncodedString blinken3Label;
    static EncodedString pageTopHint;
    static CacheBuffer sessionCache;
    /**
     * Counts generate calls across all instances: one per constructed generator, plus one each
     * time nextInt finds its block used up.
     */
    static int genCount;
    /**
     * Counts buildTerrain calls that finished the collision stage and reached the colour jitter.
     */
    static int terrainBuildCount;
    static EncodedString freeAreaMessage;

    static {
        // Field initialisers and this block run once, in source order, at class load. So colon,
        // titleButton, pool, marker, dirty and enabled are set before this block runs, and the
        // texts here get their first values in it.
        membersObjectText = StringDecoder.buildEncodedText(-11538, "Gegenstand f-Ur Mitglieder");
        screenX = -1;
        invalidLoginDefault = StringDecoder.buildEncodedText(-11538, "Invalid username or password)3");
        // invalidLoginText is the same object as invalidLoginDefault, not a copy.
        invalidLoginText = invalidLoginDefault;
        blinken3Label = StringDecoder.buildEncodedText(-11538, "blinken3:");
        pageTopHint = StringDecoder.buildEncodedText(-11538, "oberen Rand der Webseite ausw-=hlen)3");
        // A second CacheBuffer built with 64, separate from pool. mixState(false) and reset both
        // set sessionCache to null.
        sessionCache = new CacheBuffer(64);
        freeAreaMessage = StringDecoder.buildEncodedText(-11538, "Begeben Sie sich in ein freies Gebiet)1 um");
    }

    static Object cachedState;
}
