/*
 * Holds one archive's index and its groups in memory. parseIndex turns a compressed index into
 * per-group tables (ids, checksums, file counts, file ids and optional name hashes), each sized by
 * the largest group id. Packed group bytes sit in rawEntries, which no method here fills;
 * prepareSlot is the overridable step called whenever they are absent. ensureLoaded decrypts a
 * copy when keys are given, decompresses it and splits a multi-file group into
 * slotData[group][fileId]. getEntry, getFile and the name-based readers all go through it, and
 * parseIndex must run before them because they index its arrays. The static methods decode sprite
 * sets, clear shared caches and send error reports.
 */
import java.io.DataInputStream;
import java.io.FilterInputStream;
import java.net.URL;

abstract class ArchiveCache {

    /**
     * Resolves the group name, then the file name within that group, through the tables parseIndex
     * built, and reads the result through fetchEntry. With check 1 the group name is normalized
     * with 1 ^ 0xffffff81, which is -128, the same value the other name methods pass.
     */
    final byte[] readEntry(EncodedString fileName, EncodedString groupName, int check) {
        try {
            if (check != 1) {
                isGroupLoaded(-26, 53);
            }
            groupName = groupName.normalize(check ^ 0xffffff81);
            ++readCount;
            fileName = fileName.normalize(-128);
            // Name lookups rely on groupNameTable and fileNameTables, which exist only when the
            // index carried name hashes.
            int group = groupNameTable.lookup(groupName.hash((byte) 41), check - 126);
            return fetchEntry(fileNameTables[group].lookup(fileName.hash((byte) 41), -112), 114, group);
        } catch (RuntimeException runtimeexception) {
            // As in every method here, a runtime failure is rethrown wrapped with a tag naming the
            // method and its arguments. References appear only as "{...}" or "null", so names and
            // buffers never reach the message.
            throw ErrorWrapper.wrap(runtimeexception, "bd.CA(" + (fileName != null ? "{...}" : "null") + ',' + (groupName != null ? "{...}" : "null") + ',' + check + ')');
        }
    }

    /**
     * Drops the unpacked files of one group only when check is 1; rawEntries is left alone, so the
     * group can be unpacked again later. slotData[group] must be non-null, or the loop fails and
     * is wrapped.
     */
    final void clearSlot(int check, int group) {
        try {
            ++clearSlotCount;
            if (check == 1) {
                for (int file = 0; file < slotData[group].length; file++)
                    slotData[group][file] = null;
            }
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "bd.E(" + check + ',' + group + ')');
        }
    }

    /**
     * Reads an entry with no decryption keys through getEntry, passing 20582, the only check
     * getEntry accepts. Callers here pass 114, 115 or 120, which are above 110, so groupNameHashes
     * is kept.
     */
    final byte[] fetchEntry(int file, int check, int group) {
        try {
            ++fetchCount;
            if (check <= 110)
                groupNameHashes = null;
            return getEntry(group, file, null, 20582);
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "bd.B(" + file + ',' + check + ',' + group + ')');
        }
    }

    /**
     * Reports whether a file can be served without fetching anything more, and never unpacks. An
     * already unpacked file counts, and so do raw group bytes, which still need ensureLoaded.
     */
    final boolean hasEntry(int group, byte check, int file) {
        try {
            ++hasEntryCount;
            // The complemented comparisons are plain bounds checks: ~slotData.length >= ~group
            // means group >= slotData.length, and ~file > -1 means file < 0.
            if (group < 0 || ~slotData.length >= ~group || slotData[group] == null || ~file > -1 || file >= slotData[group].length)
                return false;
            if (check != -10)
                lookupGroupId(-98, (EncodedString) null);
            if (slotData[group][file] != null)
                return true;
            if (rawEntries[group] != null)
                return true;
            // prepareSlot gets one chance to supply the raw bytes before the answer becomes false.
            prepareSlot(122, group);
            if (rawEntries[group] != null)
                return true;
            return false;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "bd.G(" + group + ',' + check + ',' + file + ')');
        }
    }

    /**
     * Only counts the call, and only when check is 2, which is the value touchNamed passes.
     */
    void touch(int group, byte check) {
        try {
            if (check != 2)
                return;
            ++touchCount;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "bd.M(" + group + ',' + check + ')');
        }
    }

    /**
     * Returns maxId + 1 from the index, not the number of groups present, because slotData is
     * indexed by group id. For ids 0, 3 and 5 this gives 6.
     */
    final int groupSlotCount(int check) {
        try {
            if (check > -7)
                fullyLoaded = true;
            ++sizeCount;
            return slotData.length;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "bd.I(" + check + ')');
        }
    }

    /**
     * Returns the unpacked file, unpacking its group with the given keys if needed. A wrong check,
     * an out-of-range group or file, a group absent from the index, or raw bytes that are still
     * missing after prepareSlot each give null.
     */
    final byte[] getEntry(int group, int file, int[] keys, int check) {
        try {
            ++getCount;
            if (check != 20582)
                return null;
            if (group < 0 || ~slotData.length >= ~group || slotData[group] == null || file < 0 || file >= slotData[group].length)
                return null;
            // When the file is already unpacked, the short-circuit skips ensureLoaded. Otherwise
            // ensureLoaded fails only when rawEntries[group] is null, so prepareSlot runs once and
            // ensureLoaded is retried. check + 242 is 20824, the value ensureLoaded treats as
            // normal.
            if (slotData[group][file] == null && !ensureLoaded(group, 20824, keys)) {
                prepareSlot(33, group);
                if (!ensureLoaded(group, check + 242, keys))
                    return null;
            }
            byte[] bytes = slotData[group][file];
            // With discardAfterRead set, the caller holds the only reference to the array. A
            // second read of the same file unpacks the group again, which needs rawEntries[group]
            // still present.
            if (discardAfterRead)
                slotData[group][file] = null;
            return bytes;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "bd.L(" + group + ',' + file + ',' + (keys != null ? "{...}" : "null") + ',' + check + ')');
        }
    }

    /**
     * Not final, so a subclass can supply rawEntries[group] here. The base version only counts,
     * since every caller in this class passes a check of 1 or more.
     */
    void prepareSlot(int check, int group) {
        try {
            if (check < 1)
                ensureLoaded(22, -64, (int[]) null);
            ++ensureFileCount;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "bd.W(" + check + ',' + group + ')');
        }
    }

    /**
     * Reads the whole index in one pass, and the sections must keep stream order. The first call
     * only sets checksum when the format byte is not 5, leaving every table null. A later call
     * with another format keeps the tables from the earlier load.
     */
    final void parseIndex(int check, byte[] data) {
        try {
            // The checksum covers the compressed bytes as received; ensureLoaded puts it in its
            // failure report next to the per-group checksums.
            checksum = Hashing.checksum(data, data.length, (byte) -68);
            Buffer buffer = new Buffer(Archive.decompress(data, 9));
            int formatByte = buffer.readUnsignedByte(false);
            ++loadFileCount;
            // only index format 5 is understood
            if (~formatByte == -6) {
                int baseId = 0;
                int hasNames = buffer.readUnsignedByte(false);
                groupCount = buffer.readUnsignedShort(65280);
                // groupIds keeps stream order and has groupCount entries. The other tables are
                // indexed by the ids themselves.
                groupIds = new int[groupCount];
                if (check != -21071)
                    hasEntry(-78, (byte) 73, -64);
                int maxId = -1;
                // group ids are stored as deltas
                for (int idx = 0; ~groupCount < ~idx; idx++) {
                    // For example, stored deltas 0, 3 and 2 give ids 0, 3 and 5 and a maxId of 5.
                    groupIds[idx] = baseId += buffer.readUnsignedShort(65280);
                    if (~groupIds[idx] < ~maxId)
                        maxId = groupIds[idx];
                }
                // Sizing by maxId + 1 lets the id be used as the index directly. Ids missing from
                // the index leave null or zero slots, which the bounds checks in hasEntry,
                // getEntry and getFile turn into false or null. An index with no groups leaves
                // maxId at -1 and every array empty.
                groupFileIds = new int[1 + maxId][];
                slotKeys = new int[1 + maxId];
                groupChecksums = new int[maxId + 1];
                slotData = new byte[1 + maxId][][];
                groupFileCounts = new int[1 + maxId];
                rawEntries = new byte[maxId + 1][];
                // The name hash table is optional; without it groupNameTable and fileNameTables
                // stay null and every lookup by name fails.
                if (hasNames != 0) {
                    groupNameHashes = new int[1 + maxId];
                    for (int k = 0; ~groupCount < ~k; k++)
                        groupNameHashes[groupIds[k]] = buffer.readInt(-4750);
                    // The table is built over the full id-indexed array, so slots of absent ids
                    // hold zero hashes.
                    groupNameTable = new NameHashTable(groupNameHashes);
                }
                // These sections must be read in stream order: name hashes, checksums, keys, file
                // counts, file ids, then file name hashes.
                int l;
                for (l = 0; l < groupCount; l++)
                    groupChecksums[groupIds[l]] = buffer.readInt(-4750);
                for (l = 0; l < groupCount; l++)
                    slotKeys[groupIds[l]] = buffer.readInt(-4750);
                for (l = 0; l < groupCount; l++)
                    groupFileCounts[groupIds[l]] = buffer.readUnsignedShort(Hashing.xor(check, -44367));
                for (l = 0; ~groupCount < ~l; l++) {
                    int groupId = groupIds[l];
                    // File ids are delta-coded in the same way as group ids, and the running base
                    // restarts at zero for each group.
                    int fileId = 0;
                    int max = -1;
                    int fileCount = groupFileCounts[groupId];
                    groupFileIds[groupId] = new int[fileCount];
                    for (int fileIndex = 0; ~fileIndex > ~fileCount; fileIndex++) {
                        groupFileIds[groupId][fileIndex] = fileId += buffer.readUnsignedShort(Hashing.xor(check, -44367));
                        if (groupFileIds[groupId][fileIndex] > max)
                            max = groupFileIds[groupId][fileIndex];
                    }
                    // The slot array is sized by the largest file id + 1, not by the file count.
                    // For example, file ids 0 and 2 give three slots, and slot 1 is never filled
                    // by ensureLoaded.
                    slotData[groupId] = new byte[1 + max][];
                }
                if (hasNames != 0) {
                    fileNameTables = new NameHashTable[1 + maxId];
                    fileNameHashes = new int[1 + maxId][];
                    for (int groupIndex = 0; groupIndex < groupCount; groupIndex++) {
                        int groupId = groupIds[groupIndex];
                        int fileCount = groupFileCounts[groupId];
                        // Name hashes are placed by file id, matching the slot layout, so a lookup
                        // result can index slotData[group] directly.
                        fileNameHashes[groupId] = new int[slotData[groupId].length];
                        for (int fileIndex = 0; ~fileIndex > ~fileCount; fileIndex++)
                            fileNameHashes[groupId][groupFileIds[groupId][fileIndex]] = buffer.readInt(16321 + check);
                        fileNameTables[groupId] = new NameHashTable(fileNameHashes[groupId]);
                    }
                }
            }
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "bd.A(" + check + ',' + (data != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Finds a file id by name inside an already resolved group. Name tables exist only when the
     * index carried name hashes.
     */
    final int lookupFileId(int check, int group, EncodedString name) {
        try {
            // The quotient is zero for any check from -102 to 8, so such a check throws
            // ArithmeticException here, which is then wrapped.
            int guard = 107 % ((-47 - check) / 56);
            name = name.normalize(-128);
            ++indexReadCount;
            return fileNameTables[group].lookup(name.hash((byte) 41), -70);
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "bd.O(" + check + ',' + group + ',' + (name != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Releases static tables and messages. Afterwards every field listed is null until something
     * assigns it again, including removedMobIndexes whatever the check.
     */
    public static void resetTables(int check) {
        try {
            memberAreaMessage = null;
            sections = null;
            backbaseText = null;
            if (check != 0)
                removedMobIndexes = null;
            playerModelCache = null;
            retryMessage = null;
            removedMobIndexes = null;
            occlusionFlags = null;
            defaultMessage = null;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "bd.Q(" + check + ')');
        }
    }

    /**
     * Unpacks the whole group into slotData once its raw bytes are present. It returns false only
     * when they are absent, and true both when every listed file was already unpacked and after
     * unpacking.
     */
    private final boolean ensureLoaded(int group, int check, int[] keys) {
        try {
            ++loadCount;
            if (rawEntries[group] == null)
                return false;
            int files = groupFileCounts[group];
            byte[][] entries = slotData[group];
            int[] fileIds = groupFileIds[group];
            // Only the listed file ids are checked. Slots for ids missing from the index are
            // expected to stay null.
            boolean allUnpacked = 1 == 1;
            for (int idx = 0; idx < files; idx++) {
                if (entries[fileIds[idx]] == null) {
                    allUnpacked = false;
                    break;
                }
            }
            // Any check other than 20824 drops the shared playerModelCache, and every caller in
            // this class passes 20824.
            if (check != 20824)
                playerModelCache = null;
            if (allUnpacked)
                return true;
            byte[] packed;
            // Decryption works on a copy, so rawEntries keeps the stored bytes and a later call
            // with other keys starts from them.
            if (keys != null && (keys[0] != 0 || keys[1] != 0 || keys[2] != 0 || keys[3] != 0)) {
                packed = new byte[rawEntries[group].length];
                System.arraycopy(rawEntries[group], 0, packed, 0, packed.length);
                Buffer buffer = new Buffer(packed);
                buffer.decrypt(keys, false, buffer.data.length, 5);
            } else
                packed = rawEntries[group];
            byte[] blob;
            try {
                // With check 20824 this passes 9, the same value parseIndex passes.
                blob = Archive.decompress(packed, check - 20815);
            } catch (RuntimeException error) {
                // The failure report carries two checksums of the packed bytes, over the full
                // length and without the last two bytes. These can be compared with the index's
                // group checksum and the index's own checksum.
                throw ErrorWrapper.wrap(error, "T3 - " + (keys != null) + "," + group + "," + packed.length + "," + Hashing.checksum(packed, packed.length, (byte) -68) + "," + Hashing.checksum(packed, packed.length - 2, (byte) -68) + "," + groupChecksums[group] + "," + checksum);
            }
            // When discardRawEntries is set the raw bytes are dropped after unpacking, so a later
            // reload of this group depends on prepareSlot refilling rawEntries.
            if (discardRawEntries)
                rawEntries[group] = null;
            if (files > 1) {
                // the last byte holds the chunk count; the chunk size table precedes it
                int length = blob.length;
                // For example, with two files and one chunk, a 17-byte blob has its count at byte
                // 16. The table of 2 ints starts at 16 - 8 = 8, and bytes 0 to 7 are file data.
                int chunks = (blob[--length] & 0xff);
                Buffer buffer = new Buffer(blob);
                // The size table holds chunks * files ints. Within each chunk the stored ints are
                // deltas, so size accumulates across files: deltas 3 and 2 give sizes 3 and 5 in
                // the example above.
                int pos = length - 4 * (chunks * files);
                buffer.position = pos;
                // The first pass over the table only totals each file's length across all chunks,
                // so each array can be allocated once at its final size.
                int[] sizes = new int[files];
                for (int chunk = 0; ~chunk > ~chunks; chunk++) {
                    int size = 0;
                    for (int idx = 0; ~files < ~idx; idx++) {
                        size += buffer.readInt(check - 25574);
                        sizes[idx] += size;
                    }
                }
                // Arrays that already exist are kept and filled again, and sizes is reset so the
                // second pass can reuse it as each file's write position.
                for (int idx = 0; idx < files; idx++) {
                    if (entries[fileIds[idx]] == null)
                        entries[fileIds[idx]] = new byte[sizes[idx]];
                    sizes[idx] = 0;
                }
                // The second pass rereads the same table. offset walks the data region in order,
                // so the chunks of all files interleave: chunk 0 of every file, then chunk 1, and
                // so on.
                buffer.position = pos;
                int offset = 0;
                for (int chunk = 0; ~chunks < ~chunk; chunk++) {
                    int size = 0;
                    for (int idx = 0; ~idx > ~files; idx++) {
                        size += buffer.readInt(-4750);
                        System.arraycopy(blob, offset, entries[fileIds[idx]], sizes[idx], size);
                        sizes[idx] += size;
                        offset += size;
                    }
                }
            } else
                entries[groupFileIds[group][0]] = blob;
            return true;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "bd.T(" + group + ',' + check + ',' + (keys != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Works like getEntry with no keys, but the unpacked file stays in slotData after it is
     * returned, whatever discardAfterRead says.
     */
    final byte[] getFile(int file, int check, int group) {
        try {
            ++pendingCount;
            if (group < 0 || ~slotData.length >= ~group || slotData[group] == null || file < 0 || slotData[group].length <= file)
                return null;
            if (slotData[group][file] == null && !ensureLoaded(group, 20824, (int[]) null)) {
                prepareSlot(45, group);
                if (!ensureLoaded(group, 20824, (int[]) null))
                    return null;
            }
            // The quotient is zero for any check from -100 to -18, which throws. getOnlyFile
            // passes -116 and -124, both outside that range.
            int guard = 44 % ((-59 - check) / 42);
            return slotData[group][file];
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "bd.H(" + file + ',' + check + ',' + group + ')');
        }
    }

    /**
     * Resolves a group id from its name. Callers pass 0, which normalizes with 0 ^ ~0x7f, that is
     * -128, and looks up with -80.
     */
    final int lookupGroupId(int check, EncodedString name) {
        try {
            if (check != 0)
                lookupGroupId(58, (EncodedString) null);
            ++fileCount;
            name = name.normalize(check ^ ~0x7f);
            return groupNameTable.lookup(name.hash((byte) 41), check - 80);
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "bd.R(" + check + ',' + (name != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Decodes a sprite set into the shared static arrays and palette. The trailer at the end
     * describes the sprites, and the pixel data starts at byte 0.
     */
    static final void decodeSpriteSet(byte[] data, int start) {
        try {
            ++ioCount;
            Buffer buffer = new Buffer(data);
            // The sprite count is the last two bytes.
            buffer.position = data.length - 2;
            UnderlayDefinition.spriteCount = buffer.readUnsignedShort(65280);
            Mob.spriteOffsetsY = new int[UnderlayDefinition.spriteCount];
            StringDecoder.spritePixels = new byte[UnderlayDefinition.spriteCount][];
            Chatbox.spriteWidths = new int[UnderlayDefinition.spriteCount];
            Npc.spriteHeights = new int[UnderlayDefinition.spriteCount];
            NetworkState.spriteOffsetsX = new int[UnderlayDefinition.spriteCount];
            // The header before the count holds 2 + 2 + 1 bytes of maximum width, maximum height
            // and palette size, then four shorts per sprite, 8 bytes each. So for 2 sprites it
            // starts at length - 23.
            buffer.position = data.length - 7 + -(8 * UnderlayDefinition.spriteCount);
            ItemDefinition.maxSpriteWidth = buffer.readUnsignedShort(65280);
            BitOps.maxSpriteHeight = buffer.readUnsignedShort(65280);
            // The stored byte is the palette size minus one, so the size ranges from 1 to 256.
            int paletteSize = 1 + (buffer.readUnsignedByte(false) & 0xff);
            for (int idx = 0; ~idx > ~UnderlayDefinition.spriteCount; idx++)
                NetworkState.spriteOffsetsX[idx] = buffer.readUnsignedShort(65280);
            for (int idx = start; ~idx > ~UnderlayDefinition.spriteCount; idx++)
                Mob.spriteOffsetsY[idx] = buffer.readUnsignedShort(start + 65280);
            for (int idx = 0; ~idx > ~UnderlayDefinition.spriteCount; idx++)
                Chatbox.spriteWidths[idx] = buffer.readUnsignedShort(65280);
            for (int idx = 0; ~UnderlayDefinition.spriteCount < ~idx; idx++)
                Npc.spriteHeights[idx] = buffer.readUnsignedShort(65280);
            // The palette lies just before the header, with paletteSize - 1 entries of 3 bytes.
            // For example, 2 sprites and paletteSize 4 put it at length - (7 + 16 + 9).
            buffer.position = data.length - (7 + (UnderlayDefinition.spriteCount * 8 + (-3 + paletteSize * 3)));
            Buffer.spritePalette = new int[paletteSize];
            // Index 0 is never read and stays 0. A stored colour of 0 becomes 1, so zero appears
            // only at index 0.
            for (int idx = 1; ~paletteSize < ~idx; idx++) {
                Buffer.spritePalette[idx] = buffer.readMedium(true);
                if (Buffer.spritePalette[idx] == 0)
                    Buffer.spritePalette[idx] = 1;
            }
            // Each sprite then takes one order byte and width * height palette indices, read from
            // the start of the data.
            buffer.position = 0;
            for (int sprite = 0; ~sprite > ~UnderlayDefinition.spriteCount; sprite++) {
                int height = Npc.spriteHeights[sprite];
                int width = Chatbox.spriteWidths[sprite];
                int area = height * width;
                byte[] pixels = new byte[area];
                StringDecoder.spritePixels[sprite] = pixels;
                int order = buffer.readUnsignedByte(false);
                // 0: row-major pixels, 1: column-major pixels
                if (~order == -1) {
                    for (int idx = 0; idx < area; idx++)
                        pixels[idx] = buffer.nextByte(109);
                } else if (~order == -2) {
                    // Column order changes only the reading order; pixels are still stored
                    // row-major at width * row + col.
                    for (int col = 0; col < width; col++) {
                        for (int row = 0; ~row > ~height; row++)
                            pixels[width * row + col] = buffer.nextByte(94);
                    }
                }
            }
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "bd.N(" + (data != null ? "{...}" : "null") + ',' + start + ')');
        }
    }

    /**
     * Reports whether every group in the index has raw bytes, giving prepareSlot one chance per
     * missing group. Any check below 11 returns true without looking.
     */
    final boolean isComplete(byte check) {
        try {
            ++completeCount;
            boolean allPresent = true;
            if (check < 11)
                return true;
            for (int idx = 0; ~idx > ~groupIds.length; idx++) {
                int groupId = groupIds[idx];
                if (rawEntries[groupId] == null) {
                    // The loop keeps going after the first miss, so prepareSlot is asked for every
                    // missing group, not just the first.
                    prepareSlot(59, groupId);
                    if (rawEntries[groupId] == null)
                        allPresent = false;
                }
            }
            return allPresent;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "bd.P(" + check + ')');
        }
    }

    /**
     * True once the group's raw bytes are present, asking prepareSlot once if they are not. It
     * does not unpack the group.
     */
    final boolean isGroupLoaded(int check, int group) {
        try {
            ++groupCountTotal;
            if (rawEntries[group] != null)
                return true;
            prepareSlot(74, group);
            if (rawEntries[group] != null)
                return true;
            if (check < 102)
                idleSince = 119L;
            return false;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "bd.DA(" + check + ',' + group + ')');
        }
    }

    /**
     * Serves archives whose data is effectively one-dimensional. With exactly one group, index is
     * a file id in group 0. Otherwise, when group index has exactly one slot, its file 0 is
     * returned. Any other shape throws.
     */
    final byte[] getFileByIndex(int index, byte check) {
        try {
            if (check >= -74)
                hasEntry(-8, (byte) 107, 12);
            ++getFirstCount;
            // ~x == -2 is x == 1. For example, slotData of length 1 sends index 7 to group 0, file
            // 7.
            if (~slotData.length == -2)
                return fetchEntry(index, 115, 0);
            if (~slotData[index].length == -2)
                return fetchEntry(0, 120, index);
            throw new RuntimeException();
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "bd.C(" + index + ',' + check + ')');
        }
    }

    /**
     * Clears the texture cache and the shared node cache on every call; the flag only decides
     * whether the call is counted.
     */
    static final void flushCaches(boolean bool) {
        try {
            RenderState.textureCache.clear((byte) 95);
            NameHashTable.nodeCache.clear((byte) -90);
            if (!bool)
                return;
            ++flushCount;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "bd.V(" + bool + ')');
        }
    }

    /**
     * Always clears the palette texture cache; passing true also drops removedMobIndexes.
     */
    static final void clearDrawCache(boolean bool) {
        try {
            ++resetCount;
            if (bool)
                removedMobIndexes = null;
            Palette.textures.clear((byte) 59);
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "bd.F(" + bool + ')');
        }
    }

    /**
     * Returns the slot count of a group, which is its largest file id + 1, when check is 4 or
     * more. A smaller check returns 17 without reading the tables.
     */
    final int fileSlotCount(int group, byte check) {
        try {
            ++lengthCount;
            if (check < 4)
                return 17;
            return slotData[group].length;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "bd.D(" + group + ',' + check + ')');
        }
    }

    /**
     * Drops every unpacked file but keeps rawEntries, so each group can be unpacked again on its
     * next read.
     */
    final void clearAll(int check) {
        try {
            ++clearCount;
            for (int group = 0; group < slotData.length; group++) {
                if (slotData[group] != null) {
                    for (int file = 0; file < slotData[group].length; file++)
                        slotData[group][file] = null;
                }
            }
            if (check != 1120)
                isGroupLoaded(-112, 82);
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "bd.S(" + check + ')');
        }
    }

    /**
     * Returns the index's own array of file ids for the group, in stream order, so writing to it
     * changes which slots ensureLoaded fills.
     */
    final int[] getFileIds(int group, boolean check) {
        try {
            if (!check)
                return null;
            ++indexCount;
            return groupFileIds[group];
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "bd.U(" + group + ',' + check + ')');
        }
    }

    // The entry the server names by key (opcode 58); nothing is looked up.
    final byte[] lookup(int check, int key) {
        return null;
    }

    /**
     * Same shapes as getFileByIndex, but through getFile, so the file stays cached after it is
     * returned.
     */
    final byte[] getOnlyFile(byte check, int index) {
        try {
            ++singleFileCount;
            if (~slotData.length == -2)
                return getFile(index, -116, 0);
            if (~slotData[index].length == -2)
                return getFile(0, -124, index);
            if (check < 17)
                retryMessage = null;
            throw new RuntimeException();
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "bd.BA(" + check + ',' + index + ')');
        }
    }

    /**
     * Resolves both names like readEntry, then answers through hasEntry without unpacking. Any
     * check other than -1234 drops groupFileCounts, which later unpacking needs.
     */
    final boolean hasNamedEntry(EncodedString groupName, EncodedString fileName, int check) {
        try {
            ++namedCheckCount;
            if (check != -1234)
                groupFileCounts = null;
            groupName = groupName.normalize(-128);
            fileName = fileName.normalize(-128);
            int group = groupNameTable.lookup(groupName.hash((byte) 41), -66);
            return hasEntry(group, (byte) -10, fileNameTables[group].lookup(fileName.hash((byte) 41), check ^ 0x483));
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "bd.AA(" + (groupName != null ? "{...}" : "null") + ',' + (fileName != null ? "{...}" : "null") + ',' + check + ')');
        }
    }

    /**
     * Only a check of 0 and a non-negative group id reach touch; other results return quietly.
     */
    final void touchNamed(int check, EncodedString groupName) {
        try {
            groupName = groupName.normalize(-128);
            int group = groupNameTable.lookup(groupName.hash((byte) 41), -69);
            ++namedTouchCount;
            if (check != 0)
                return;
            if (group < 0)
                return;
            touch(group, (byte) 2);
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "bd.J(" + check + ',' + (groupName != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * The first flag frees each group's packed bytes once unpacked. The second frees each unpacked
     * file once getEntry has returned it.
     */
    ArchiveCache(boolean discardRaw, boolean discardOnRead) {
        try {
            discardAfterRead = discardOnRead;
            discardRawEntries = discardRaw;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "bd.<init>(" + discardRaw + ',' + discardOnRead + ')');
        }
    }

    /**
     * Prints the report and sends it to the server as a request relative to the applet's code
     * base. Every exception is swallowed, so reporting can never raise a new error.
     */
    final static void reportError(String message, byte check, Throwable cause) {
        try {
            ++errorCount;
            String report = "";
            if (cause != null)
                report = ClientState.formatStackTrace(0, cause);
            if (message != null) {
                if (cause != null)
                    report = report + " | ";
                report += message;
            }
            System.out.println("Error: " + report);
            // ':' and '@' are replaced here, and '&' and '#' below; the last two would otherwise
            // end the e parameter or start a URL fragment.
            String fixedUp = report.replace(':', '.').replace('@', '_');
            if (check > -119) {
                clearDrawCache(true);
            }
            fixedUp = fixedUp.replace('&', '_').replace('#', '_');
            UrlRequest response = Mob.requester.openUrl(false,
                    new URL(Mob.requester.applet.getCodeBase(),
                            "clienterror.ws?c=" + Overlay.clientId + "&u=" + Session.user
                                    + "&v1=" + Cache.version1 + "&v2=" + Cache.version2
                                    + "&e=" + fixedUp));
            // Polls once per millisecond until the request leaves status 0; a status that never
            // changes would keep this loop running.
            while (response.status == 0)
                EffectQueue.sleep(1L, -74);
            // On success the method reads one byte of the reply and closes the stream; the content
            // is not used.
            if (response.status == 1) {
                FilterInputStream stream = (DataInputStream) response.result;
                stream.read();
                stream.close();
            }
        } catch (Exception e) {
        }
    }

    private boolean discardAfterRead;
    private boolean discardRawEntries;
    int checksum;
    private NameHashTable[] fileNameTables;
    /**
     * Packed bytes of each group, indexed by group id; no method here fills a slot, while
     * ensureLoaded may null one after unpacking.
     */
    byte[][] rawEntries;
    static int[][][] occlusionFlags;
    private int[] groupIds;
    private int[][] fileNameHashes;
    private int[] groupNameHashes;
    private int[][] groupFileIds;
    /**
     * One int per group, read after the checksums and indexed by group id.
     */
    int[] slotKeys;
    private NameHashTable groupNameTable;
    /**
     * Unpacked files, indexed by group id and then by file id; a null group means the id is absent
     * from the index.
     */
    private byte[][][] slotData;
    /**
     * Per-group checksums from the index, used here only in ensureLoaded's failure report.
     */
    int[] groupChecksums;
    /**
     * File counts per group; ensureLoaded loops over this many entries of groupFileIds.
     */
    int[] groupFileCounts;
    static EncodedString count;
    static EncodedString titleText;
    static EncodedString captionText;
    static EncodedString promptText;
    static EncodedString hintText;
    static EncodedString noticeText;
    static EncodedString statusText;
    static EncodedString headerText;
    static EncodedString footerText;
    static EncodedString bannerText;
    static EncodedString backbaseText = StringDecoder.buildEncodedText(-11538, "backbase2");
    private static EncodedString retryMessage = StringDecoder.buildEncodedText(-11538, "Please try again)3");
    static EncodedString defaultMessage = retryMessage;
    static EncodedString memberAreaMessage = StringDecoder.buildEncodedText(-11538, "Sie befinden sich in einem Mitglieder)2Gebiet(Q");
    static int[] removedMobIndexes = new int[1000];
    static CacheBuffer playerModelCache = new CacheBuffer(260);
    private int groupCount;
    /**
     * Set by groupSlotCount when its check is above -7.
     */
    static boolean fullyLoaded = false;
    static SpriteFrame[] sections;
    static int resetCount;
    static int readCount;
    static int errorCount;
    static int clearCount;
    static int flushCount;
    static int ensureFileCount;
    static int getCount;
    static int getFirstCount;
    static int pendingCount;
    static int clearSlotCount;
    static int hasEntryCount;
    static int touchCount;
    static int namedTouchCount;
    static int namedCheckCount;
    static int singleFileCount;
    static int ioCount;
    static int indexReadCount;
    static int pendingFadeTicks;
    static int indexCount;
    static int lengthCount;
    static int groupCountTotal;
    static int completeCount;
    static int fileCount;
    static int loadCount;
    static int tickCount;
    static int loadFileCount;
    static int fetchCount;
    static int sizeCount;
    static long idleSince = 0L;
}
