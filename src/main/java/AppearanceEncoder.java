/**
 * Holds one character's look and turns it into models, a packed cache key and a byte form. The
 * look is twelve slot values, five colour indices, a gender flag and an NPC id, where -1 means the
 * slots are used. setAppearance stores the arrays, and cycleKit, cycleColor and setFemale edit
 * them; each edit repacks the key with computeHash. buildModel and buildHeadModel either defer to
 * NpcDefinition or merge kit models (slot values 256–511) and item models (512 and up), then
 * recolour the result. buildModel caches body models in ArchiveCache.playerModelCache under
 * hashBits and falls back to cachedHash while parts are still loading. The static fields are
 * overhead-text tables and encoded strings, which clearAll drops.
 */
final class AppearanceEncoder {
	static int[] overheadHalfWidths;
	static int pendingFlag;
	static EncodedString defaultKey;
	boolean isFemale;
	static int[] overheadTimeLeft;
	static int[] overheadY;

	/**
	 * Any argument other than -20874 returns 109 unchanged. With an NPC id, the result is that
	 * definition's id plus 305419896; otherwise it is the shifted sum below.
	 */
	final int computeChecksum(int i) {
		try {
			hashCount++;
			if (i != -20874)
				return 109;
			// Java keeps only the low 5 bits of an int shift count, so the constants below shift
			// by 5, 20, 25, 15 and 10: equipped[1] + equipped[11]<<5 + equipped[8]<<10 +
			// equipped[0]<<15 + colors[4]<<20 + colors[0]<<25.
			if (~npcId != 0)
				return 305419896 + NpcDefinition.forId((byte) -105, npcId).id;
			else
				return (equipped[1] + (equipped[11] << -991626235)
						+ ((colors[4] << -1350296556) + ((colors[0] << 1525506553) - -(equipped[0] << 1592541583))
						- -(equipped[8] << 307187338)));
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "la.K(" + i + ')');
		}
	}

	/**
	 * Writes the gender byte, then one byte per body part from startSlot to 6, then five colour
	 * bytes, so startSlot 0 gives 13 bytes.
	 */
	final void encode(int startSlot, Buffer buffer) {
		boolean flag = client.flowFlag;
		try {
			buffer.writeByte(isFemale ? 1 : 0, (byte) -128);
			syncCount++;
			for (int part = startSlot; part < 7; part++) {
				int kitId = equipped[EquipmentSlots.partSlots[part]];
				// ~kitId != -1 means kitId != 0; an empty slot is written as -1, and a kit value
				// such as 260 is written as 4.
				if (~kitId != -1) {
					buffer.writeByte(-256 + kitId, (byte) -128);
					if (flag)
						buffer.writeByte(-1, (byte) -128);
				} else
					buffer.writeByte(-1, (byte) -128);
			}
			// ~part > -6 means part < 5.
			for (int part = 0; ~part > -6; part++) {
				buffer.writeByte(colors[part], (byte) -128);
			}

		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex,
					("la.B(" + startSlot + ',' + (buffer != null ? "{...}" : "null") + ')'));
		}
	}

	/**
	 * Drops the references held by the static tables and keys; arrays built in the static block
	 * are not rebuilt here.
	 */
	public static void clearAll(int i) {
		try {
			overheadColorEffects = null;
			AppearanceEncoder.overheadHeights = null;
			lastBuffer = null;
			if (i != 13429) {
				AppearanceEncoder.applyForceMove(-90, (Mob) null);
			}
			overheadMotionEffects = null;
			overheadY = null;
			overheadX = null;
			styleKey = null;
			offKey = null;
			overheadTexts = null;
			loader = null;
			lookupKey = null;
			AppearanceEncoder.overheadTimeLeft = null;
			overheadHalfWidths = null;
			reader = null;
			labelKey = null;
			defaultKey = null;
			modelKey = null;
			sceneKey = null;
			return;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "la.H(" + i + ')');
		}
	}

	/**
	 * Returns null when b is -84 or above, or when parts are missing and no earlier model is
	 * cached.
	 */
	final Model buildModel(AnimationSequence sequence, AnimationSequence movement, int movementFrame, int sequenceFrame, byte b) {
		boolean flag = client.flowFlag;
		try {
			compositeCount++;
			if (~npcId != 0)
				return NpcDefinition.forId((byte) -101, npcId).getAnimatedModel((byte) -50, sequence, movement, movementFrame, sequenceFrame);
			long hash = hashBits;
			int[] slots = equipped;
			// -1 >= ~primaryOverride means primaryOverride >= 0. The slots are copied only when
			// the sequence overrides slot 5 or 3, so equipped itself is left as it was.
			if (sequence != null && (-1 >= ~sequence.primaryOverride || sequence.secondaryOverride >= 0)) {
				slots = new int[12];
				for (int slot = 0; slot < 12; slot++) {
					slots[slot] = equipped[slot];
				}
				if (sequence.primaryOverride >= 0) {
					// The shift count keeps its low 5 bits, giving << 8 here and << 16 below. For
					// example, override 600 over slot value 300 adds 300 << 8 = 76800, so the
					// overridden look gets its own cache key.
					hash += (long) (sequence.primaryOverride + -equipped[5] << 535923240);
					slots[5] = sequence.primaryOverride;
				}
				if (sequence.secondaryOverride >= 0) {
					hash += (long) (sequence.secondaryOverride + -equipped[3] << -1236609968);
					slots[3] = sequence.secondaryOverride;
				}
			}
			if (b >= -84)
				return null;
			Model model = (Model) ArchiveCache.playerModelCache.get(hash, (byte) 66);
			if (model == null) {
				boolean missing = false;
				for (int slot = 0; slot < 12; slot++) {
					int id = slots[slot];
					// ~id <= -257 means id >= 256. Kits are looked up at id - 256 and items at id
					// - 512.
					if (~id <= -257 && id < 512 && !Buffer.lookupKit((byte) -94, -256 + id).bodyModelReady(true))
						missing = true;
					if (id >= 512 && !VariantTable.lookup(-512 + id, 10).bodyModelReady(isFemale, (byte) 127))
						missing = true;
				}
				// While any part is still loading, the model last cached under cachedHash is used
				// instead; null is returned if there is none.
				if (missing) {
					if (cachedHash != -1L)
						model = ((Model) (ArchiveCache.playerModelCache.get(cachedHash, (byte) 123)));
					if (model == null)
						return null;
				}
				if (model == null) {
					Model[] models = new Model[12];
					int modelCount = 0;
					for (int slot = 0; slot < 12; slot++) {
						int id = slots[slot];
						if (~id <= -257 && id < 512) {
							Model kitModel = Buffer.lookupKit((byte) -94, -256 + id).getBodyModel(false);
							if (kitModel != null)
								models[modelCount++] = kitModel;
						}
						if (~id <= -513) {
							Model itemModel = VariantTable.lookup(-512 + id, 10).getBodyModel(isFemale, -32);
							if (itemModel != null)
								models[modelCount++] = itemModel;
						}
					}
					model = new Model(models, modelCount);
					// Colour index 0 keeps the base colour. Part 1 also swaps the skin colour.
					for (int part = 0; ~part > -6; part++) {
						if (colors[part] != 0) {
							model.recolor(SceneGraphic.bodyPartColors[part][0], SceneGraphic.bodyPartColors[part][colors[part]]);
							if (part == 1)
								model.recolor(Pathing.skinColors[0], Pathing.skinColors[colors[part]]);
						}
					}
					model.prepare();
					model.light(64, 850, -30, -50, -30, true);
					// Stored under the possibly overridden hash; cachedHash records it for the
					// missing-parts fallback above.
					ArchiveCache.playerModelCache.put(-7208, hash, model);
					cachedHash = hash;
				}
			}
			// With one sequence present only that one transforms the model; with both they are
			// combined.
			if (sequence != null || movement != null) {
				if (sequence == null || movement == null) {
					if (sequence == null) {
						Model secondModel = movement.apply(movementFrame, model, false);
						if (!flag)
							return secondModel;
					}
					Model firstModel = sequence.apply(sequenceFrame, model, false);
					if (!flag)
						return firstModel;
				}
				// Reached with both sequences present.
				Model combinedModel = sequence.transformWith(model, movement, sequenceFrame, movementFrame, (byte) 63);
				if (flag)
					return model;
				return combinedModel;
			}
			return model;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, ("la.F(" + (sequence != null ? "{...}" : "null") + ','
					+ (movement != null ? "{...}" : "null") + ',' + movementFrame + ',' + sequenceFrame + ',' + b + ')'));
		}
	}

	// Packs the equipped kits, colour indices and gender into the model cache key;
	// slots 5 and 9 are swapped while packing.
	private final void computeHash(int i) {
		try {
			computeCount++;
			int slotNine = equipped[9];
			int slotFive = equipped[5];
			long previousHash = hashBits;
			equipped[5] = slotNine;
			equipped[9] = slotFive;
			hashBits = 0L;
			// The packing is 12 × 4 bits of slots, 5 × 3 bits of colours and 1 gender bit, which
			// is 64 bits and fills the long. Each slot adds value - 256 after a 4-bit shift.
			for (int slot = 0; slot < 12; slot++) {
				hashBits <<= 4;
				if (equipped[slot] >= 256)
					hashBits += equipped[slot] + -256;
			}
			// ~equipped[0] <= -257 means equipped[0] >= 256. The shift counts reduce to >> 4 here
			// and >> 8 below, so a value of 300 adds 44 >> 4 = 2.
			if (~equipped[0] <= -257)
				hashBits += (-256 + equipped[0]) >> -2026194140;
			if (~equipped[1] <= -257)
				hashBits += (long) (-256 + equipped[1] >> -70019256);
			for (int part = 0; ~part > -6; part++) {
				hashBits <<= 3;
				hashBits += (long) colors[part];
			}
			if (i <= 94)
				encode(70, (Buffer) null);
			hashBits <<= 1;
			hashBits += isFemale ? 1L : 0L;
			// Slots 5 and 9 are swapped back, so the stored array is unchanged after packing.
			equipped[5] = slotFive;
			equipped[9] = slotNine;
			// This compares hashBits with the old key. When the key has changed, the old entry is
			// evicted from playerModelCache; a previous key of 0 evicts nothing.
			if (previousHash != 0L && ~hashBits != ~previousHash) {
				ArchiveCache.playerModelCache.remove(previousHash, 108);
			}
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, ("la.G(" + i + ')'));
		}
	}

	/**
	 * Unlike buildModel, the head model is not cached, and it returns null while any part is not
	 * ready.
	 */
	final Model buildHeadModel(int i) {
		try {
			findCount++;
			if (npcId != -1)
				return NpcDefinition.forId((byte) -117, npcId).getHeadModel((byte) 111);
			boolean missing = false;
			for (int slot = 0; slot < 12; slot++) {
				int id = equipped[slot];
				if (~id <= -257 && id < 512 && !Buffer.lookupKit((byte) -94, -256 + id).headModelReady(false))
					missing = true;
				if (~id <= -513 && !VariantTable.lookup(-512 + id, 10).headModelReady((byte) 44, isFemale))
					missing = true;
			}
			if (i <= 20)
				pendingFlag = 106;
			if (missing)
				return null;
			Model[] models = new Model[12];
			int modelCount = 0;
			// ~slot > -13 means slot < 12.
			for (int slot = 0; ~slot > -13; slot++) {
				int id = equipped[slot];
				if (~id <= -257 && id < 512) {
					Model model = Buffer.lookupKit((byte) -94, -256 + id).getHeadModel((byte) -100);
					if (model != null)
						models[modelCount++] = model;
				}
				if (~id <= -513) {
					Model model = VariantTable.lookup(-512 + id, 10).getHeadModel(isFemale, (byte) 25);
					if (model != null)
						models[modelCount++] = model;
				}
			}
			Model model = new Model(models, modelCount);
			for (int part = 0; part < 5; part++) {
				// ~colors[part] != -1 means colors[part] != 0.
				if (~colors[part] != -1) {
					model.recolor(SceneGraphic.bodyPartColors[part][0], SceneGraphic.bodyPartColors[part][colors[part]]);
					if (part == 1)
						model.recolor(Pathing.skinColors[0], Pathing.skinColors[colors[part]]);
				}
			}
			return model;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, ("la.D(" + i + ')'));
		}
	}

	/**
	 * The overlay becomes npcId, and -1 keeps the slot-built look. Only i == 7 repacks the key;
	 * with any other value hashBits keeps its old contents.
	 */
	final void setAppearance(int[] equipment, boolean female, int i, int[] colorIndices, int overlay) {
		boolean flag = client.flowFlag;
		try {
			// For each of the seven parts this takes the first visible kit whose bodyPart is part
			// (male) or part + 7 (female) and stores kitId + 256. A part with no such kit keeps 0.
			if (equipment == null) {
				equipment = new int[12];
				for (int part = 0; ~part > -8; part++) {
					// ~kitId > ~ActionQueue.kitCount means kitId < kitCount.
					for (int kitId = 0; ~kitId > ~ActionQueue.kitCount; kitId++) {
						IdentityKit kit = Buffer.lookupKit((byte) -94, kitId);
						if (kit != null && !kit.hidden) {
							if (~(part + (!female ? 0 : 7)) == ~kit.bodyPart) {
								equipment[EquipmentSlots.partSlots[part]] = kitId + 256;
								if (!flag)
									break;
							}
						}
					}
				}
			}
			npcId = overlay;
			isFemale = female;
			// The arrays are kept by reference, so cycleKit and cycleColor write into the
			// caller's arrays.
			equipped = equipment;
			colors = colorIndices;
			buildCount++;
			if (i == 7)
				computeHash(97);
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex,
					("la.C(" + (equipment != null ? "{...}" : "null") + ',' + female + ',' + i + ','
							+ (colorIndices != null ? "{...}" : "null") + ',' + overlay + ')'));
		}
	}

	/**
	 * When the condition below holds, sets worldX/worldY by linear interpolation from the
	 * force-move start tile to the end tile, then faces the mob in the force-move direction.
	 */
	static final void applyForceMove(int i, Mob mobile) {
		try {
			if (i != 22378)
				clearAll(90);
			// Position is recomputed when forceMoveEndCycle equals BaseNode.gameCycle, there is no
			// current sequence (-1), sequenceDelay is nonzero, or the current frame delay has run out.
			if (~mobile.forceMoveEndCycle == ~BaseNode.gameCycle || ~mobile.currentSequence == 0 || ~mobile.sequenceDelay != -1
					|| mobile.animTick - -1 > ActorInfo.lookup(mobile.currentSequence, 2).durations[mobile.animFrame]) {
				// Tile coordinates are scaled by 128 and offset by 64 × sizeScale. For example,
				// start tile 10, end tile 12, sizeScale 1, duration 30 and elapsed 15 give
				// (15·1344 + 15·1600)/30 = 1472. A duration of 0 throws ArithmeticException, which
				// the catch wraps.
				int duration = (-mobile.forceMoveStartCycle + mobile.forceMoveEndCycle);
				int elapsed = (-mobile.forceMoveStartCycle + BaseNode.gameCycle);
				int startX = (mobile.forceMoveStartX * 128 - -(64 * mobile.sizeScale));
				int startY = (64 * mobile.sizeScale + 128 * mobile.forceMoveStartY);
				int endX = (64 * mobile.sizeScale + 128 * mobile.forceMoveEndX);
				int endY = (mobile.sizeScale * 64 + 128 * mobile.forceMoveEndY);
				mobile.worldX = (((duration - elapsed) * startX + elapsed * endX) / duration);
				mobile.worldY = ((elapsed * endY + startY * (duration + -elapsed)) / duration);
			}
			// forceMoveDirection 0 to 3 map to 1024, 1536, 0 and 512; any other value keeps the
			// previous targetOrientation.
			if (mobile.forceMoveDirection == 0) {
				mobile.targetOrientation = 1024;
			}
			sortCount++;
			// Clears any queued path steps, so walking does not resume from old waypoints.
			mobile.pathSteps = 0;
			if (~mobile.forceMoveDirection == -2)
				mobile.targetOrientation = 1536;
			if (~mobile.forceMoveDirection == -3)
				mobile.targetOrientation = 0;
			if (mobile.forceMoveDirection == 3)
				mobile.targetOrientation = 512;
			// The orientation is set at once rather than turned towards over time.
			mobile.orientation = mobile.targetOrientation;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex,
					("la.J(" + i + ',' + (mobile != null ? "{...}" : "null") + ')'));
		}
	}

	/**
	 * Steps the kit for one body part forwards or backwards until it finds a visible kit of the
	 * same part (offset 7 for female), then repacks the key.
	 */
	final void cycleKit(int bodyPart, boolean forward, int i) {
		boolean flag = client.flowFlag;
		try {
			stepCount++;
			// Female characters have no body part 1 to cycle, and an empty slot (0) is also left
			// alone.
			if (bodyPart == 1 && isFemale)
				return;
			int kitId = equipped[EquipmentSlots.partSlots[bodyPart]];
			if (kitId == 0)
				return;
			kitId -= 256;
			if (i <= 3)
				return;
			IdentityKit kit;
			do {
				step: {
					if (forward) {
						kitId++;
						// ~kitCount < ~kitId means kitId < kitCount. With 100 kits, forward from
						// 99 wraps to 0 and backward from 0 wraps to 99.
						if (~ActionQueue.kitCount < ~kitId)
							break step;
						kitId = 0;
						if (!flag)
							break step;
					}
					kitId--;
					if (~kitId > -1)
						kitId = -1 + ActionQueue.kitCount;
				}
				kit = Buffer.lookupKit((byte) -94, kitId);
			} while (kit == null || kit.hidden || kit.bodyPart != bodyPart + (!isFemale ? 0 : 7));
			equipped[EquipmentSlots.partSlots[bodyPart]] = kitId + 256;
			computeHash(117);
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, ("la.I(" + bodyPart + ',' + forward + ',' + i + ')'));
		}
	}

	static EncodedString styleKey = StringDecoder.buildEncodedText(-11538, "*6n");
	static boolean loopSong;
	static int[] overheadHeights;
	static int findCount;
	static int computeCount;
	static int buildCount;
	/**
	 * Twelve slot values: below 256 adds no model, 256–511 is kit id + 256, and 512 and up is item
	 * id + 512.
	 */
	private int[] equipped;
	static Cache loader;
	static int compositeCount;
	static int[] overheadMotionEffects;
	/**
	 * -1 means the look is built from the slots; otherwise NpcDefinition supplies the models.
	 */
	private int npcId;
	static EncodedString[] overheadTexts;
	static EncodedString modelKey;
	private static EncodedString lookupKey;
	static int sortCount;
	static EncodedString labelKey;
	static int hashCount;
	static int shiftCount;
	static int cursor = 0;
	static int toggleCount;

	/**
	 * Does nothing when the gender is unchanged. Otherwise it resets to the default kits for the
	 * new gender, keeps the colours, clears the NPC id and repacks the key.
	 */
	final void setFemale(boolean female, byte b) {
		try {
			toggleCount++;
			if ((isFemale ? 0 : 1) == (female ? 0 : 1))
				return;
			if (b != -110) {
				cycleKit(57, false, 67);
			}
			setAppearance(null, female, 7, colors, -1);
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, ("la.E(" + female + ',' + b + ')'));
		}
	}

	static int syncCount;
	static int spareCount;
	static int localPlayerIndex;
	static int maxOverheadTexts;
	static ImageBuffer chatRightBorder;
	static Object cachedAppearance;
	static EncodedString captionText;
	static EncodedString titleText;
	private static EncodedString offKey;
	static int stepCount;
	static int[] overheadColorEffects;
	/**
	 * Five indices, one per body part, each into its SceneGraphic.bodyPartColors row.
	 */
	private int[] colors;
	static Renderer reader;
	static int[] overheadX;
	static EncodedString sceneKey;
	static Config lastBuffer;
	/**
	 * Packed key built by computeHash and used to look up playerModelCache.
	 */
	private long hashBits;
	/**
	 * Key of the body model last built and cached; it is used only when not -1.
	 */
	private long cachedHash;

	/**
	 * Moves one part's colour index by one with wrap-around, then repacks the key.
	 */
	final void cycleColor(int i, boolean forward, int part) {
		do {
			try {
				// This throws ArithmeticException, which is then wrapped, for any i from -85 to
				// 25, because (-30 - i) / 56 is then 0.
				int guard = -67 % ((-30 - i) / 56);
				shiftCount++;
				int colorIndex = colors[part];
				// Stepping back from 0 wraps to the last index of the part's colour row.
				if (!forward) {
					colorIndex--;
					if (~colorIndex <= -1) {
						colors[part] = colorIndex;
						computeHash(119);
						break;
					}
					colorIndex = -1 + SceneGraphic.bodyPartColors[part].length;
					if (!client.flowFlag) {
						colors[part] = colorIndex;
						computeHash(119);
						break;
					}
				}
				colorIndex++;
				// Stepping forward past the last index wraps to 0. For example, with a row of
				// length 12, index 11 goes to 0.
				if (~colorIndex <= ~SceneGraphic.bodyPartColors[part].length)
					colorIndex = 0;
				colors[part] = colorIndex;
				computeHash(119);
			} catch (RuntimeException ex) {
				throw ErrorWrapper.wrap(ex, ("la.A(" + i + ',' + forward + ',' + part + ')'));
			}
			break;
		} while (false);
	}

	static {
		// labelKey and defaultKey alias lookupKey and offKey; every table is sized by
		// maxOverheadTexts, 50.
		lookupKey = StringDecoder.buildEncodedText(-11538, "Trade)4compete");
		labelKey = lookupKey;
		offKey = StringDecoder.buildEncodedText(-11538, "Off");
		maxOverheadTexts = 50;
		overheadColorEffects = new int[maxOverheadTexts];
		overheadTimeLeft = new int[maxOverheadTexts];
		overheadHalfWidths = new int[maxOverheadTexts];
		overheadX = new int[maxOverheadTexts];
		defaultKey = offKey;
		overheadHeights = new int[maxOverheadTexts];
		modelKey = StringDecoder.buildEncodedText(-11538, "(U(Y");
		overheadMotionEffects = new int[maxOverheadTexts];
		// -1 before any local player index is set.
		localPlayerIndex = -1;
		overheadY = new int[maxOverheadTexts];
		overheadTexts = new EncodedString[maxOverheadTexts];
		sceneKey = StringDecoder.buildEncodedText(-11538, "scape main");
	}

	public AppearanceEncoder() {
	}
}
