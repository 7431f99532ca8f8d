/**
 * Holds shared static tables and counters, along with helpers for tile rotation, sprite loading
 * and location decoding. decodeLocs is the main path. It walks a byte array of delta-coded
 * location ids and positions and keeps the entries that lie on the requested plane inside one 8x8
 * chunk. It rotates each kept entry into the target area with client.rotateX and
 * NetworkHolder.rotateY, then passes it to Projectile.placeLocation with the matching collision
 * map. packetSizes and archives are built in the static block; releaseAll sets them to null,
 * loadSprites clears packetSizes for any sel other than 7729, and decodeLocs clears archives for a
 * nonzero variant. Each method rethrows runtime errors through ErrorWrapper.wrap, with its
 * arguments listed in the message.
 */
final class ModelTables {

   static int checks = 0;
   static int[] colorTable;
   static int[] packetSizes;
   static EncodedString title;
   static int[] updateQueue = new int[2048];
   static int hitCount;
   static int loadChecks = 0;
   static RemoteArchive[] archives;
   static int[] queueX;
   static int calls = 0;
   static int spare;
   static int counter = 0;


   static {
      // Built once at class load through StringDecoder and set back to null by releaseAll.
      title = StringDecoder.buildEncodedText(-11538, "Freund hinzuf-Ugen");
      archives = new RemoteArchive[256];
      queueX = new int[4000];
      // The table has 256 entries, laid out as 16 rows of 16.
      packetSizes = new int[]{
         0, 15, 6, 8, 0, 0, 1, 0, 0, 5, 0, 0, -2, 0, 0, 0,
         0, 0, 1, 7, 0, 0, 0, -2, 6, 0, 0, 0, 0, 0, 0, 0,
         0, 0, 6, 0, 0, 0, 0, 0, 5, 0, 0, 0, 0, 0, 0, 0,
         1, 4, 0, -1, 0, 0, 0, 0, 2, 0, 4, 0, 0, 0, 0, -2,
         2, 0, 0, 0, 0, 0, 1, -1, 0, 0, 3, 0, 0, 0, 0, 0,
         0, 0, -1, 0, 4, 0, 0, 0, 1, 0, 0, 0, -2, 0, 0, 0,
         0, 0, 0, 7, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -2, 0,
         0, 0, 0, 5, 2, 8, 2, 0, 8, 0, 0, 0, 0, 0, 0, 0,
         -2, 3, 2, 5, 0, 0, 0, 0, 0, 0, 0, 0, 3, 0, 10, 2,
         0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 10, 0, 0, 0,
         6, 0, 0, 0, 0, 0, -2, 0, 0, 0, 0, 2, 0, 0, 4, 5,
         0, 0, 0, 0, 0, 0, 6, 0, 0, 2, 6, 0, 0, 0, 0, 0,
         0, 0, 6, 4, 3, 0, 0, 0, 0, 0, 6, 0, 0, 0, 0, 0,
         2, 0, 4, -2, 0, 0, -2, 0, 0, 2, 0, 0, 0, 0, 3, -1,
         0, 0, 0, 0, 0, 14, 0, 6, 0, 0, 6, 1, 0, 2, 0, 0,
         -2, 4, 0, 0, 0, 0, 0, 0, 0, 0, 6, 0, 0, 6, 2, 4};
   }

   /**
    * rotation is reduced to 0..3, so -1 acts as 3. Rotations 2 and 3 mirror the value within 0..7, so
    * rotation 6 with x 2 gives 5. flipped true always returns 68.
    */
   static final int rotateTileX(int rotation, boolean flipped, int x, int y) {
      try {
         rotation &= 3;
         if(flipped) {
            return 68;
         } else {
            // checks counts only the calls that are not flipped; flipped calls return before
            // reaching this line.
            ++checks;
            return rotation == 0?x:(rotation == 1?y:(rotation == 2?7 - x:7 - y));
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "ib.A(" + rotation + ',' + flipped + ',' + x + ',' + y + ')');
      }
   }

   /**
    * Sets colorTable, packetSizes, updateQueue, archives, queueX and title to null. The fields
    * declared at the end of the class are left as they are.
    */
   public static void releaseAll(byte code) {
      try {
         colorTable = null;
         packetSizes = null;
         updateQueue = null;
         archives = null;
         if(code != -41) {
            archives = null;
         }

         queueX = null;
         title = null;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "ib.C(" + code + ')');
      }
   }

   /**
    * The result depends only on whether SceneHelper.musicDevice is set. id only feeds the check
    * division: id -101 gives (-50 + 101) / 51 = 1, so the call passes and loadChecks goes up.
    */
   static final boolean hasMusicDevice(int id) {
      try {
         // throws ArithmeticException when (-50 - id) / 51 is zero
         int check = -98 % ((-50 - id) / 51);
         loadChecks++;
         return SceneHelper.musicDevice != null;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "ib.E(" + id + ')');
      }
   }

   /**
    * Returns null while SpriteArchive.prepare reports the file not ready; otherwise the frames
    * come from SpriteUnpacker. With sel 7729, prepare receives 7729 ^ 0xffffeecd = 0xfffff0fc,
    * which is -3844.
    */
   static final SpriteFrame[] loadSprites(int sel, ArchiveCache archive, int file, int group) {
      try {
         ++hitCount;
         if(!SpriteArchive.prepare(file, group, archive, sel ^ 0xffffeecd)) {
            return null;
         }

         // Any sel other than 7729 clears packetSizes. With 7729, the unpack argument is 0.
         if(sel != 7729) {
            packetSizes = null;
         }

         return SpriteUnpacker.unpack(sel ^ 0x1e31);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "ib.D(" + sel + ',' + (archive != null?"{...}":"null") + ',' + file + ',' + group + ')');
      }
   }

   static final void decodeLocs(int baseX, Scene scene, int variant, int levelIndex, int rotation, int plane, byte[] data, int offsetY, CollisionMap[] collisionMaps, int baseY, int offsetX) {
      boolean flagged = client.flowFlag;

      try {
         ++calls;
         // The reader walks data from its start and consumes it in order: an id delta, then pairs
         // of a position step and an info byte, until a zero step.
         Buffer reader = new Buffer(data);
         int locId = -1;

         do {
            // A zero delta ends the whole list. Ids build up from -1, so a first delta of 5 gives
            // location id 4.
            int delta = reader.readSmart((byte)126);
            if(~delta == -1) {
               break;
            }

            // packed restarts at 0 for each location id, so positions are coded relative to the
            // previous entry of the same id only.
            int packed = 0;
            locId += delta;

            while(true) {
               int delta2 = reader.readSmart((byte)-76);
               if(~delta2 == -1) {
                  break;
               }

               // Each step is stored as its value plus one, so a step of 0 is free to end the run.
               // A first step of 5382 gives packed 5381.
               packed += -1 + delta2;
               // Shift counts use only their low five bits, giving shifts of 12, 6 and 2 here.
               // packed 5381 = 1 * 4096 + 20 * 64 + 5 yields plane 1, x 20 and y 5.
               int planeBits = packed >> -2138212372;
               int localX = 63 & packed >> 1523026630;
               int info = reader.readUnsignedByte(false);
               int shape = info >> -2057515582;
               int localY = packed & 63;
               int rotBits = info & 3;
               // The ~ comparisons reverse order, so ~a >= ~b means a <= b. An entry is kept only
               // on the given plane with baseX <= localX < baseX + 8 and baseY <= localY < baseY +
               // 8.
               if(planeBits == plane && ~baseX >= ~localX && ~localX > ~(8 + baseX) && ~baseY >= ~localY && ~(baseY + 8) < ~localY) {
                  LocationDefinition location = LocCache.getDefinition(locId, (byte)125);
                  int offX = offsetX + client.rotateX(variant ^ 1, rotBits, location.sizeX, localX & 7, location.sizeY, rotation, 7 & localY);
                  int offY = offsetY + NetworkHolder.rotateY(localY & 7, location.sizeY, localX & 7, location.sizeX, rotation, rotBits, (byte)-123);
                  // ~offX < -1 means offX > 0, so only offsets 1..102 on both axes are placed.
                  if(~offX < -1 && ~offY < -1 && offX < 103 && offY < 103) {
                     CollisionMap collision = null;
                     int collisionPlane = levelIndex;
                     // When bit 2 is set for this tile in tileSettings[1], the collision level
                     // drops by one. A level that falls below 0 leaves collision null.
                     if((OverlayDefinition.tileSettings[1][offX][offY] & 2) == 2) {
                        --collisionPlane;
                     }

                     if(~collisionPlane <= -1) {
                        collision = collisionMaps[collisionPlane];
                     }

                     // The placed rotation adds the entry's own rotation to the chunk rotation
                     // modulo 4; for example, 3 + 2 gives 1.
                     Projectile.placeLocation(rotBits + rotation & 3, collision, offX, scene, -127, shape, locId, offY, levelIndex);
                     if(flagged) {
                        break;
                     }
                  }
               }
            }
         } while(!flagged);

         if(variant != 0) {
            archives = null;
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "ib.B(" + baseX + ',' + (scene != null?"{...}":"null") + ',' + variant + ',' + levelIndex + ',' + rotation + ',' + plane + ',' + (data != null?"{...}":"null") + ',' + offsetY + ',' + (collisionMaps != null?"{...}":"null") + ',' + baseY + ',' + offsetX + ')');
      }
   }

   static Object cachedTable;
   static EncodedString titleText;
   static EncodedString captionText;
   static EncodedString promptText;
   static EncodedString hintText;
   static EncodedString noticeText;
   static EncodedString statusText;
}
