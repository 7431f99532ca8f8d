/*
 * Loads game resources over a streaming connection and rebuilds the map region list. pumpNetwork
 * sends queued urgent and normal file requests as 4-byte messages, then reads the responses. An
 * 8-byte header selects the pending request, and payload arrives in 512-byte blocks, each after
 * the first led by a marker byte. A completed file is CRC-checked before its archive receives it.
 * loadMapRegions reads a region packet from CacheBuffer.input, fills shared static arrays of
 * region ids, keys and map and landscape file ids, then calls Mob.shiftScene. The other methods
 * read a typed object array, load an asset by name or null out static references; each static
 * method rethrows runtime errors through ErrorWrapper.wrap with a call signature.
 */
import java.io.IOException;
import java.util.zip.CRC32;

/**
 * Groups static networking, region-loading and label state that the static methods below read and
 * write directly.
 */
final class ResourceLoader {

    int baseX;
    int baseY;

    /**
     * Projects a mob's world position at the given height to the screen through
     * DrawUtil.projectToScreen and counts the call in projectMobCount.
     */
    static final void projectMob(int sourceId, int height, Mob mob) {
        try {
            DrawUtil.projectToScreen(height, mob.worldX, mob.worldY, 4976905);
            int foo = -63 % ((41 - sourceId) / 41);
            projectMobCount++;
        } catch (RuntimeException runtimeexception) {
            // The signature string records the arguments and writes {...} in place of a non-null
            // mob, so the wrapped report shows which call failed and with what input.
            throw ErrorWrapper.wrap(runtimeexception, "id.B(" + sourceId + ',' + height + ',' + (mob != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Reads a map-region packet from CacheBuffer.input, whose end is Widget.packetSize, and
     * rebuilds the region tables. With useChunkTable it reads a 4×13×13 chunk grid and derives
     * each distinct source region from the chunks; otherwise it takes every region within six
     * chunks of the centre. Both paths fill regionIds and the map and landscape file id arrays in
     * the same slot order, allocate empty byte arrays for the file data, and end with
     * Mob.shiftScene.
     */
    static final void loadMapRegions(boolean useChunkTable, int loadMode) {
        // control-flow flag: when set, some loops run their first pass before checking the bound
        boolean flag = client.flowFlag;
        try {
            // The branch below tests this stored copy, not the parameter.
            StringDecoder.useChunkTable = useChunkTable;
            staticRegions:
            {
                if (StringDecoder.useChunkTable) {
                    // The five header fields are read in a fixed order with distinct encodings;
                    // changing the order or a reader shifts every later read in the packet.
                    int localY = CacheBuffer.input.readUnsignedShort(loadMode + 59592);
                    int pageId = CacheBuffer.input.readUnsignedShortAdd(false);
                    int centreChunkX = CacheBuffer.input.readUnsignedShort(65280);
                    int z1 = CacheBuffer.input.readUnsignedByteNeg((byte) -70);
                    int centreChunkY = CacheBuffer.input.readUnsignedShort(loadMode + 59592);
                    // Switches to bit-level reads for the chunk grid; exitBitMode must follow
                    // before byte reads resume.
                    CacheBuffer.input.enterBitMode(loadMode ^ 0x1625);
                    for (int plane = 0; plane < 4; plane++) {
                        for (int chunkX = 0; chunkX < 13; chunkX++) {
                            for (int chunkY = 0; chunkY < 13; chunkY++) {
                                // Each chunk slot is one flag bit, followed by a 26-bit chunk id
                                // only when the flag is 1; an absent chunk is stored as -1 and
                                // uses just the flag bit.
                                if (CacheBuffer.input.readBits(1, (byte) -65) != 1) {
                                    OverlayDefinition.regionChunks[plane][chunkX][chunkY] = -1;
                                    if (flag) {
                                        OverlayDefinition.regionChunks[plane][chunkX][chunkY] = CacheBuffer.input.readBits(26, (byte) -65);
                                    }
                                } else {
                                    OverlayDefinition.regionChunks[plane][chunkX][chunkY] = CacheBuffer.input.readBits(26, (byte) -65);
                                }
                            }
                        }
                    }

                    CacheBuffer.input.exitBitMode((byte) -110);
                    // Every byte left after the grid belongs to region keys, 16 bytes (four ints)
                    // per region, so the region count is the leftover length divided by 16; for
                    // example 48 leftover bytes give three regions.
                    int size = (-CacheBuffer.input.position + Widget.packetSize) / 16;
                    VariantTable.regionKeys = new int[size][4];
                    for (int region = 0; region < size || flag && region == 0; region++) {
                        for (int key = 0; key < 4; key++) {
                            // Keys use readIntMiddle byte order in this layout and readIntReversed
                            // in the other.
                            VariantTable.regionKeys[region][key] = CacheBuffer.input.readIntMiddle(-64);
                        }

                    }

                    // The five arrays are sized by the key count, and count below indexes them
                    // together, so slot i of each refers to the same region.
                    NodeList.mapFileIds = new int[size];
                    EncodedString.mapFileData = new byte[size][];
                    EntityUpdater.landscapeFileIds = new int[size];
                    LandscapeStore.landscapeFileData = new byte[size][];
                    IsaacRandom.regionIds = new int[size];
                    int count = 0;
                    for (int plane = 0; plane < 4; plane++) {
                        for (int chunkX = 0; chunkX < 13; chunkX++) {
                            for (int chunkY = 0; chunkY < 13; chunkY++) {
                                int chunkId = OverlayDefinition.regionChunks[plane][chunkX][chunkY];
                                // The complement test means chunkId != -1, so absent chunks are
                                // skipped.
                                if ((chunkId ^ 0xffffffff) != 0) {
                                    // Java uses only the low five bits of an int shift distance,
                                    // so these shifts are by 3 and 14: bits 3 to 13 give sourceY
                                    // and bits 14 to 23 give sourceX.
                                    int sourceY = chunkId >> 66731331 & 0x7ff;
                                    int sourceX = chunkId >> -1674306002 & 0x3ff;
                                    // For example, sourceY 1600 and sourceX 400 give 200 +
                                    // (50 << 8) = 13000.
                                    int regionId = sourceY / 8 + ((sourceX / 8) << 999577032);
                                    // Linear scan of the regions found so far; a repeat sets
                                    // regionId to -1 so a region copied by several chunks gets
                                    // only one slot.
                                    for (int index = 0; index < count || flag && index == 0; index++) {
                                        if ((regionId ^ 0xffffffff) == (IsaacRandom.regionIds[index] ^ 0xffffffff)) {
                                            regionId = -1;
                                            if (!flag) {
                                                break;
                                            }
                                        }
                                    }

                                    // Only a new region takes a slot; its map and landscape file
                                    // ids are looked up by a name built from a prefix, the x part,
                                    // the separator and the y part.
                                    if ((regionId ^ 0xffffffff) != 0) {
                                        IsaacRandom.regionIds[count] = regionId;
                                        sourceY = regionId & 0xff;
                                        // This undoes the packing. 13000 gives sourceY 200 and
                                        // sourceX 50; the mask drops only bits below 8, which the
                                        // >>8 discards anyway.
                                        sourceX = (0xffbe & regionId) >> 1856827112;
                                        NodeList.mapFileIds[count] = Renderable.mapArchive.lookupGroupId(Hashing.xor(loadMode, 5688),
                                                SceneGraphic.joinTexts(85, new EncodedString[]{NodeList.mapPrefix, NodeHashTable.intToText(sourceX, Hashing.xor(loadMode, -5689)), ErrorWrapper.nameSeparator, NodeHashTable.intToText(sourceY, -1)}));
                                        EntityUpdater.landscapeFileIds[count] = Renderable.mapArchive.lookupGroupId(0, SceneGraphic.joinTexts(118, new EncodedString[]{NodeHashTable.landscapePrefix, NodeHashTable.intToText(sourceX, -1), ErrorWrapper.nameSeparator, NodeHashTable.intToText(sourceY, -1)}));
                                        count++;
                                    }
                                }
                            }

                        }

                    }

                    Mob.shiftScene(pageId, loadMode - 6688, centreChunkY, centreChunkX, localY, z1);
                    // With the flag clear, leaving the labelled block skips the static layout;
                    // with it set, the static reads also run on the remaining bytes.
                    if (!flag) {
                        break staticRegions;
                    }
                }
                // Static layout: the header fields use a different order and different encodings
                // from the chunk-table layout, and no bit grid precedes the keys.
                int localY = CacheBuffer.input.readUnsignedShort(65280);
                int centreChunkX = CacheBuffer.input.readUnsignedShortLeAdd((byte) -70);
                int pageId = CacheBuffer.input.readUnsignedByteSub((byte) 110);
                int centreChunkY = CacheBuffer.input.readUnsignedShortAdd(false);
                int z1 = CacheBuffer.input.readUnsignedShortLe((byte) -69);
                // Same 16-bytes-per-region rule as the chunk-table layout.
                int size = (Widget.packetSize - CacheBuffer.input.position) / 16;
                VariantTable.regionKeys = new int[size][4];
                for (int region = 0; region < size || flag && region == 0; region++) {
                    for (int key = 0; key < 4; key++) {
                        VariantTable.regionKeys[region][key] = CacheBuffer.input.readIntReversed(-128);
                    }
                }
                IsaacRandom.regionIds = new int[size];
                EncodedString.mapFileData = new byte[size][];
                LandscapeStore.landscapeFileData = new byte[size][];
                // The XOR tests below compare against plain values: the first excludes regions
                // when centreChunkX/8 is 48 or 49 and centreChunkY/8 is 48, the second when
                // centreChunkX/8 is 48 and centreChunkY/8 is 148.
                boolean excludeRegions = (centreChunkX / 8 == 48 || centreChunkX / 8 == 49) && centreChunkY / 8 == 48;
                NodeList.mapFileIds = new int[size];
                boolean excludeSecondary = (centreChunkX / 8 ^ 0xffffffff) == -49 && (centreChunkY / 8 ^ 0xffffffff) == -149;
                excludeRegions |= excludeSecondary;
                EntityUpdater.landscapeFileIds = new int[size];
                int count = 0;
                // The area spans ±6 chunks around the centre chunk, in steps of 8. For example,
                // centreChunkX 3222 gives x 402 to 403.
                for (int x = (centreChunkX - 6) / 8; x <= (centreChunkX + 6) / 8; x++) {
                    for (int y = (centreChunkY - 6) / 8; y <= (centreChunkY + 6) / 8; y++) {
                        // Packs the region as y in the low byte and x above it, since the shift
                        // distance reduces to 8; x 402 and y 50 give 102962.
                        int packedRegion = y + (x << 13360776);
                        // When excludeRegions is set, rows y 49, 147 and 149, column x 50 and the
                        // single region x 49, y 47 are left out and take no slot, so count can end
                        // below size.
                        if ((!excludeRegions || y != 49 && (y ^ 0xffffffff) != -150 && (y ^ 0xffffffff) != -148 && (x ^ 0xffffffff) != -51 && (x != 49 || (y ^ 0xffffffff) != -48 || flag))) {
                            IsaacRandom.regionIds[count] = packedRegion;
                            NodeList.mapFileIds[count] = Renderable.mapArchive.lookupGroupId(0, SceneGraphic.joinTexts(Hashing.xor(loadMode, -5655),
                                            new EncodedString[]{NodeList.mapPrefix, NodeHashTable.intToText(x, -1), ErrorWrapper.nameSeparator, NodeHashTable.intToText(y, -1)}));
                            EntityUpdater.landscapeFileIds[count] = Renderable.mapArchive.lookupGroupId(0, SceneGraphic.joinTexts(-84,
                                            new EncodedString[]{NodeHashTable.landscapePrefix, NodeHashTable.intToText(x, -1), ErrorWrapper.nameSeparator, NodeHashTable.intToText(y, Hashing.xor(loadMode, -5689))}));
                            count++;
                        }
                    }

                }

                Mob.shiftScene(z1, -1000, centreChunkY, centreChunkX, localY, pageId);
            }
            // Counted on both paths, before the mode check.
            loadMapRegionsCount++;
            // Mode 5688 returns before overheadIcons is cleared.
            if (loadMode == 5688) {
                return;
            }
            overheadIcons = null;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "id.A(" + useChunkTable + ',' + loadMode + ')');
        }
    }
    /**
     * Sets the class's static labels, icons, caches and panel references to null. The static
     * initializer runs only once per class load, so these stay null afterwards unless other code
     * assigns them again.
     */
    public static void clearAllReferences(int check)
    {
        try
        {
            connectingMessage = null;
            activeRequest = null;
            crc = null;
            redTagLabel = null;
            progressLabel = null;
            updateServerLabel = null;
            addFriendLabel = null;
            underlayCounts = null;
            addFriendOption = null;
            overheadIcons = null;
            spriteCache = null;
            connectingLabel = null;
            if (check != -6580)
            {
                connectingLabel = null;
            }
            huffmanLabel = null;
            blinkenLabel = null;
            worldMap = null;
            menuPanel = null;
        }
        catch (RuntimeException runtimeexception)
        {
            throw ErrorWrapper.wrap(runtimeexception, "id.F(" + check + ')');
        }
    }

    /**
     * Drops cached objects held by many other classes, but only while ScriptNode.loaded is true;
     * clearing that flag makes a repeat call do nothing until it is set again. Every call is
     * counted, even one that clears nothing.
     */
    static final void clearCaches(int check) {
        try {
            clearCachesCount++;
            if (ScriptNode.loaded) {
                SceneHelper.cachedScene = null;
                ScriptNode.loaded = false;
                FlushState.cachedTiles = null;
                RequestTables.cachedData = null;
                MenuSprite.cachedIcon = null;
                Chatbox.cachedMessages = null;
                FlushState.cachedMasks = null;
                AnimatedObject.cachedModels = null;
                NetworkState.cachedPacket = null;
                activeRequest = null;
                SceneHandler.cachedHandler = null;
                RenderCache.cachedNode = null;
                EntityUpdater.cachedEntries = null;
                EncodedString.cachedText = null;
                FlushState.cachedPixels = null;
                FrameCache.cachedFrame = null;
                Overlay.cachedOverlay = null;
                PathFinder.cachedPath = null;
                SoundCache.cachedSound = null;
                MenuSprite.cachedSprite = null;
                Hashing.cachedHashes = null;
                InterfaceCache.cachedInterface = null;
                RequestTables.cachedArray = null;
                HuffmanCodec.cachedCodec = null;
                Buffer.cachedBuffer = null;
                ScriptNode.cachedScript = null;
                SoundCache.cachedSamples = null;
                NetworkHolder.cachedHolder = null;
                IsaacRandom.cachedState = null;
                FlushState.cachedRows = null;
                SkillSprite.cachedSprite = null;
                Dispatcher.cachedEntry = null;
                // The second group of nine caches is cleared only when check is below -28; a
                // larger value keeps them.
                if (check < -28) {
                    WidgetSprite.cachedWidget = null;
                    World.cachedWorld = null;
                    Pathing.cachedPath = null;
                    NodeHashTable.cachedTable = null;
                    Renderable.cachedNode = null;
                    ModelTables.cachedTable = null;
                    AppearanceEncoder.cachedAppearance = null;
                    SceneGraphic.cachedLabels = null;
                    VariantTable.cachedTable = null;
                }
            }
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "id.C(" + check + ')');
        }
    }

    /**
     * Reads a count byte, then, for each element, a type byte: 0 is followed by an int stored as
     * an Integer, 1 by a string. Any other type reads nothing more and leaves that element null,
     * so the next byte is taken as the next element's type. A count of 0 returns null rather than
     * an empty array.
     */
    static final Object[] readObjectArray(byte marker, Buffer buffer) {
        boolean flag = client.flowFlag;
        try {
            int count = buffer.readUnsignedByte(false);
            readObjectArrayCount++;
            if ((count ^ 0xffffffff) == -1) {
                return null;
            } else {
                Object[] objects = new Object[count];
                for (int index = 0; (index ^ 0xffffffff) > (count ^ 0xffffffff); index++) {
                    int type = buffer.readUnsignedByte(false);
                    if (type == 0) {
                        objects[index] = new Integer(buffer.readInt(Hashing.xor(marker, -4821)));
                        // With the flag clear, continue keeps an int element from also being
                        // tested as type 1.
                        if (!flag) {
                            continue;
                        }
                    }
                    if (type == 1) {
                        objects[index] = buffer.readString(-10721);
                    }
                }

                // Any marker other than 89 also clears menuPanel.
                if ((marker ^ 0xffffffff) != -90) {
                    menuPanel = null;
                }
                return objects;
            }
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "id.E(" + marker + ',' + (buffer != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Resolves the group id from groupName, then the file id inside that group from fileName, and
     * passes both with the archive to AssetLoader.load.
     */
    static final Asset loadAsset(Archive archive, int check, EncodedString fileName, EncodedString groupName) {
        try {
            loadAssetCount++;
            int groupId = archive.lookupGroupId(0, groupName);
            // Only 255 keeps addFriendOption. The file lookup receives check ^ 0xe3, which is 28
            // for 255.
            if (check != 255) {
                addFriendOption = null;
            }
            return AssetLoader.load(archive.lookupFileId(check ^ 0xe3, groupId, fileName), (byte) -124, archive, groupId);
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "id.G(" + (archive != null ? "{...}" : "null") + ',' + check + ','
                    + (fileName != null ? "{...}" : "null") + ',' + (groupName != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * A single CRC32 reused for every completed file and reset before each use.
     */
    private static CRC32 crc;
    /**
     * Call counters, each incremented by its matching method on its normal path.
     */
    static int projectMobCount;
    static int clearCachesCount;
    static int loadAssetCount;
    static int readObjectArrayCount;
    static int loadMapRegionsCount;
    static int pumpNetworkCount;
    static int[] underlayCounts;
    static int tableSizeField;

    /**
     * Drives one step of the update-server exchange and returns whether the link is still usable.
     * It returns true when there is no work or it is waiting for data, and false when the argument
     * is not 48, there is no socket, or an error or checksum mismatch dropped the socket. It must
     * be called repeatedly: progress through a file lives in static state (currentRequest,
     * responseBuffer, headerBuffer, blockOffset), so one response may span many calls.
     */
    static final boolean pumpNetwork(byte commandTemplateIndex) {
        boolean flag = client.flowFlag;
        try {
            pumpNetworkCount++;
            long currentTime = LoginState.now(1);
            // Elapsed time is capped at 200 ms, so one long pause adds at most 200 ms toward the
            // 30-second idle limit; lastPumpTime is updated even when the argument check then
            // returns false.
            int elapsedMs = (int) (currentTime - NodeList.lastPumpTime);
            NodeList.lastPumpTime = currentTime;
            if (elapsedMs > 200) {
                elapsedMs = 200;
            }
            if ((commandTemplateIndex ^ 0xffffffff) != -49) {
                return false;
            }
            UpdateTimer.idleMillis += elapsedMs;
            // With nothing in flight or pending there is no work; idle time still grows here but
            // is checked only once work exists.
            if (RequestCounter.normalInFlight == 0 && Chatbox.urgentInFlight == 0 && NodeHashTable.pendingNormal == 0 && Renderer.pendingUrgent == 0) {
                return true;
            }
            if (NetworkState.socket == null) {
                return false;
            }
            try {
                // More than 30 seconds of accumulated time without received bytes counts as a dead
                // link; idleMillis goes back to 0 whenever bytes are available.
                if (UpdateTimer.idleMillis > 30000) {
                    throw new IOException();
                }
                // Up to 20 urgent requests may be outstanding. Each message is 4 bytes: opcode 1,
                // then the request key as a 3-byte value. The request is linked into
                // Heights.urgentRequests under its key so the response header can find it.
                while ((Chatbox.urgentInFlight ^ 0xffffffff) > -21 && (Renderer.pendingUrgent ^ 0xffffffff) < -1) {
                    BaseNode urgentRequest = (FileRequest) LoginState.pendingUrgentRequests.firstNode(false);
                    Buffer urgentRequestBuffer = new Buffer(4);
                    urgentRequestBuffer.writeByte(1, (byte) -128);
                    urgentRequestBuffer.writeMedium((int) urgentRequest.key, 13723);
                    NetworkState.socket.write(4, (byte) -19, 0, urgentRequestBuffer.data);
                    Heights.urgentRequests.linkNode(urgentRequest, (byte) -115, urgentRequest.key);
                    Renderer.pendingUrgent--;
                    Chatbox.urgentInFlight++;
                }

                // with the control-flow flag set, one normal request goes out before the limits are checked
                boolean sendFirst = flag && (Chatbox.urgentInFlight ^ 0xffffffff) > -21;
                // Normal requests use opcode 0 and their own limit of 20 in flight; each is popped
                // from requestQueue and filed in normalRequests by key.
                while (sendFirst || RequestCounter.normalInFlight < 20 && NodeHashTable.pendingNormal > 0) {
                    sendFirst = false;
                    FileRequest resourceRequest = (FileRequest) Landscape.requestQueue.popHead(-113);
                    Buffer resourceRequestBuffer = new Buffer(4);
                    resourceRequestBuffer.writeByte(0, (byte) -128);
                    resourceRequestBuffer.writeMedium((int) resourceRequest.key, commandTemplateIndex + 13675);
                    NetworkState.socket.write(4, (byte) -19, 0, resourceRequestBuffer.data);
                    resourceRequest.unlink2(0);
                    RequestTables.normalRequests.linkNode(resourceRequest, (byte) -122, resourceRequest.key);
                    RequestCounter.normalInFlight++;
                    NodeHashTable.pendingNormal--;
                }

                // At most 100 read rounds per call, so a busy socket cannot hold the caller
                // indefinitely; a negative available count ends the link.
                for (int attempt = 0; attempt < 100; attempt++) {
                    int available = NetworkState.socket.available(-122);
                    if (available < 0) {
                        throw new IOException();
                    }
                    if ((available ^ 0xffffffff) == -1) {
                        break;
                    }
                    UpdateTimer.idleMillis = 0;
                    // headerSize is 8 while no file is in progress (the response header), 1 at a
                    // block boundary (the marker byte) and 0 while payload bytes are due.
                    int headerSize = 0;
                    checkHeader:
                    {
                        if (FileHolder.currentRequest == null) {
                            headerSize = 8;
                            if (!flag) {
                                break checkHeader;
                            }
                        }
                        if ((MenuSprite.blockOffset ^ 0xffffffff) == -1) {
                            headerSize = 1;
                        }
                    }
                    process:
                    {
                        if (headerSize <= 0) {
                            // fileLength covers the 5 or 9 leading bytes already in responseBuffer
                            // plus the payload, leaving the extraBytes at the end unfilled. The
                            // chunk stops at the 512-byte block edge, at the file's end and at
                            // what the socket has; for example blockOffset 8, 1000 bytes left and
                            // 300 available read 300.
                            int fileLength = -FileHolder.currentRequest.extraBytes + FileRequest.responseBuffer.data.length;
                            int chunk = 512 - MenuSprite.blockOffset;
                            if ((-FileRequest.responseBuffer.position + fileLength ^ 0xffffffff) > (chunk ^ 0xffffffff)) {
                                chunk = fileLength - FileRequest.responseBuffer.position;
                            }
                            if (chunk > available) {
                                chunk = available;
                            }
                            NetworkState.socket.read(FileRequest.responseBuffer.position, chunk, -127, FileRequest.responseBuffer.data);
                            // A non-zero xorKey means each incoming byte is XORed with it right
                            // after reading; header bytes below get the same treatment.
                            if ((ErrorWrapper.xorKey ^ 0xffffffff) != -1) {
                                for (int index = 0; index < chunk || flag && index == 0; index++) {
                                    FileRequest.responseBuffer.data[FileRequest.responseBuffer.position + index] = (byte) Hashing.xor(FileRequest.responseBuffer.data[FileRequest.responseBuffer.position + index], ErrorWrapper.xorKey);
                                }
                            }
                            FileRequest.responseBuffer.position += chunk;
                            MenuSprite.blockOffset += chunk;
                            if ((FileRequest.responseBuffer.position ^ 0xffffffff) == (fileLength ^ 0xffffffff)) {
                                verify:
                                {
                                    // ~key equals -16711936 only for key 16711935, which is
                                    // archive 255, file 255. That response skips the CRC check and
                                    // is read as one int per archive index from 0 to 255, starting
                                    // at offset 5 after the compression byte and length, each
                                    // passed to verifyChecksum of the archive present at that
                                    // index.
                                    if (~FileHolder.currentRequest.key != -16711936L) {
                                        crc.reset();
                                        crc.update(FileRequest.responseBuffer.data, 0, fileLength);
                                        int checksum = (int) crc.getValue();
                                        // On a CRC mismatch the socket is dropped and a new xorKey
                                        // from 1 to 255 is chosen, so the next connection uses a
                                        // different non-zero key; checksumFailures keeps growing
                                        // until a good file arrives.
                                        if ((FileHolder.currentRequest.expectedCrc ^ 0xffffffff) != (checksum ^ 0xffffffff)) {
                                            try {
                                                NetworkState.socket.close(54);
                                            } catch (Exception exception) {
                                            }
                                            ErrorWrapper.xorKey = (byte) (int) (Math.random() * 255.0 + 1.0);
                                            NetworkState.socket = null;
                                            RequestTables.checksumFailures++;
                                            return false;
                                        }
                                        WidgetSprite.connectionFailures = 0;
                                        RequestTables.checksumFailures = 0;
                                        // Archive 255 is recognised by bits 16 to 23 all being
                                        // set; the low 16 bits carry the file id.
                                        FileHolder.currentRequest.archive.onFileReceived((FileHolder.currentRequest.key & 0xff0000L) == 16711680L, false, (int) (FileHolder.currentRequest.key & 0xffffL), RequestFlags.urgent, FileRequest.responseBuffer.data);
                                        if (!flag) {
                                            break verify;
                                        }
                                    }
                                    MasterTable.buffer = FileRequest.responseBuffer;
                                    for (int index = 0; index < 256; index++) {
                                        RemoteArchive archive = ModelTables.archives[index];
                                        if (archive != null) {
                                            MasterTable.buffer.position = 4 * index - -5;
                                            archive.verifyChecksum(MasterTable.buffer.readInt(-4750), 99);
                                        }
                                    }
                                }

                                // The finished request is removed, the block state is reset, and
                                // the matching in-flight counter drops: the normal one when urgent
                                // is false, otherwise the urgent one.
                                FileHolder.currentRequest.unlink(-1);
                                FileHolder.currentRequest = null;
                                FileRequest.responseBuffer = null;
                                MenuSprite.blockOffset = 0;
                                if (!RequestFlags.urgent) {
                                    RequestCounter.normalInFlight--;
                                    if (!flag) {
                                        break process;
                                    }
                                }
                                Chatbox.urgentInFlight--;
                                if (!flag) {
                                    break process;
                                }
                            }
                            // An unfinished block whose offset is not yet 512 means the socket ran
                            // dry, so the call returns and resumes from this state next time. At
                            // exactly 512 the offset resets to 0, so the next round first expects
                            // the one-byte block marker.
                            if (MenuSprite.blockOffset != 512 && !flag) {
                                return true;
                            }
                            MenuSprite.blockOffset = 0;
                            if (!flag) {
                                break process;
                            }
                        }
                        // Header bytes may arrive across several calls; headerBuffer.position
                        // keeps how many are already in, and the call returns until all headerSize
                        // bytes are present.
                        int needed = -NodeList.headerBuffer.position + headerSize;
                        if (needed > available) {
                            needed = available;
                        }
                        NetworkState.socket.read(NodeList.headerBuffer.position, needed, -128, NodeList.headerBuffer.data);
                        if ((ErrorWrapper.xorKey ^ 0xffffffff) != -1) {
                            for (int index = 0; index < needed || flag && index == 0; index++) {
                                NodeList.headerBuffer.data[NodeList.headerBuffer.position + index] = (byte) Hashing.xor(NodeList.headerBuffer.data[NodeList.headerBuffer.position + index], ErrorWrapper.xorKey);
                            }
                        }
                        NodeList.headerBuffer.position += needed;
                        if (headerSize > NodeList.headerBuffer.position) {
                            return true;
                        }
                        if (FileHolder.currentRequest == null) {
                            NodeList.headerBuffer.position = 0;
                            // The 8-byte header holds archive (1 byte), file (2 bytes),
                            // compression (1 byte) and length (4 bytes). The shift distance
                            // reduces to 16, so archive 2, file 10 gives key 131082.
                            int archiveId = NodeList.headerBuffer.readUnsignedByte(false);
                            int fileId = NodeList.headerBuffer.readUnsignedShort(65280);
                            int compression = NodeList.headerBuffer.readUnsignedByte(false);
                            int length = NodeList.headerBuffer.readInt(commandTemplateIndex ^ 0xffffed42);
                            long requestKey = (archiveId << 58201072) - -fileId;
                            // Urgent requests are looked up first, and RequestFlags.urgent records
                            // which table matched; a header for a request in neither table raises
                            // an IOException.
                            FileRequest request = (FileRequest) Heights.urgentRequests.findNode(requestKey, 6120);
                            RequestFlags.urgent = true;
                            if (request == null) {
                                request = (FileRequest) RequestTables.normalRequests.findNode(requestKey, 6120);
                                RequestFlags.urgent = false;
                            }
                            if (request == null) {
                                throw new IOException();
                            }
                            FileHolder.currentRequest = request;
                            // Uncompressed data takes 5 leading bytes, compressed data 9; the
                            // bound check rejects negative lengths and totals that would overflow
                            // int when the buffer is allocated.
                            int headerLength = compression == 0 ? 5 : 9;
                            if (length < 0 || length > Integer.MAX_VALUE - headerLength - FileHolder.currentRequest.extraBytes) {
                                throw new IOException();
                            }
                            FileRequest.responseBuffer = new Buffer(FileHolder.currentRequest.extraBytes + headerLength + length);
                            FileRequest.responseBuffer.writeByte(compression, (byte) -128);
                            FileRequest.responseBuffer.writeInt(77, length);
                            // blockOffset starts at 8 because the header used 8 bytes of the first
                            // 512-byte block, leaving 504 payload bytes before the first marker.
                            MenuSprite.blockOffset = 8;
                            NodeList.headerBuffer.position = 0;
                            if (!flag) {
                                break process;
                            }
                        }
                        // At a block boundary the marker byte must be 0xFF, which reads as -1 as a
                        // byte; it then counts as offset 1 of the new block. Any other byte sets
                        // currentRequest to null.
                        if (MenuSprite.blockOffset == 0) {
                            if (NodeList.headerBuffer.data[0] != -1) {
                                FileHolder.currentRequest = null;
                                if (flag) {
                                    NodeList.headerBuffer.position = 0;
                                    MenuSprite.blockOffset = 1;
                                }
                            } else {
                                NodeList.headerBuffer.position = 0;
                                MenuSprite.blockOffset = 1;
                            }
                        }
                    }
                }

                return true;
            } catch (IOException ioexception) {
                try {
                    NetworkState.socket.close(-104);
                } catch (Exception exception) {
                }
                WidgetSprite.connectionFailures++;
                NetworkState.socket = null;
                return false;
            }
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "id.D(" + commandTemplateIndex + ')');
        }
    }

    private static EncodedString connectingMessage = StringDecoder.buildEncodedText(-11538, "Connecting to update server");
    int tableSize;
    Renderable node;
    int offsetX;
    int offsetY;
    static MenuPanel menuPanel;
    /**
     * loadMapRegions sets this to null for every mode except 5688.
     */
    static Sprite[] overheadIcons;
    static RemoteArchive spriteCache;
    static WorldMap worldMap;
    static EncodedString addFriendOption;
    static EncodedString redTagLabel;
    static EncodedString progressLabel;
    static EncodedString updateServerLabel;
    static EncodedString huffmanLabel;
    static EncodedString blinkenLabel;
    private static EncodedString addFriendLabel;
    static SpriteFrame activeRequest;

    static EncodedString connectingLabel;
    static EncodedString titleText;
    static EncodedString captionText;
    static EncodedString promptText;
    static EncodedString hintText;

    static {
        // connectingLabel and addFriendOption start as the same objects as connectingMessage and
        // addFriendLabel, so setting one reference to null leaves the other in place.
        connectingLabel = connectingMessage;
        addFriendLabel = StringDecoder.buildEncodedText(-11538, "Add friend");
        addFriendOption = addFriendLabel;
        // Created once here and reused by pumpNetwork for every completed file.
        crc = new CRC32();
        blinkenLabel = StringDecoder.buildEncodedText(-11538, "blinken2:");
        redTagLabel = StringDecoder.buildEncodedText(-11538, "@red@");
        progressLabel = null;
        updateServerLabel = StringDecoder.buildEncodedText(-11538, "Verbindung mit Update)2Server)3)3)3");
        tableSizeField = -1;
        huffmanLabel = StringDecoder.buildEncodedText(-11538, "huffman");
    }

    public ResourceLoader() {
    }
}
