/*
 * Holds one item definition decoded from an opcode stream and turns it into models. decodeOps
 * reads opcodes until a zero byte and passes each one to decodeField, which fills model ids,
 * offsets, scales, recolor pairs, action labels and quantity variants. headModelReady and
 * bodyModelReady check the model archive for a gender's model ids; getHeadModel, getBodyModel and
 * buildModel load, merge, offset and recolor those models, and buildModel also swaps in a quantity
 * variant and caches lit results by id. copyFrom fills the visual fields from one definition and
 * the name, value and hasMaterial from another. Static routines paint window borders, test widget
 * conditions, place NPCs into the scene and decay ScriptNode.updateCount on a timer, and each
 * method except the constructor rewraps runtime exceptions through ErrorWrapper with a call tag.
 */
import java.awt.Graphics;

final class ItemDefinition extends ScriptNode {
	/**
	 * Starts at 0; opcode 11 and copyFrom set it to 1.
	 */
	int markFlag;
	EncodedString name;
	static int sharedIndex;
	static int sharedCounter = 0;
	EncodedString[] inventoryActions;
	private int maleHeadModelId;
	static int tickCount5;
	static int decodeCount;
	/**
	 * Parallel to recolorTo: opcode 40 creates both with the same count, and copyFrom takes both
	 * from the same template, so index k pairs a source colour with its replacement.
	 */
	private int[] recolorFrom;
	EncodedString[] groundActions;
	private int baseModelId;
	int offsetX;
	int noteTemplateId;
	static int paintCount;
	static int frameCount4;
	int heightOffset;
	static int controlCount;
	int notedItemId;
	private int resizeX;
	/**
	 * Allocated with 50 ints in the static initializer; checkConditions, buildModel and
	 * clearSharedBuffer set it to null on certain argument values.
	 */
	static int[] sharedBuffer;
	static int idleCount;
	private int[] recolorTo;
	int zoom;
	private int maleBodyOffsetY;
	private int femaleBodyModelId2;
	private int maleBodyModelId2;
	static int copyCount;
	private int femaleHeadModelId2;
	int pivotY;
	private int maleBodyModelId3;
	int ambient;
	static int checkCount;
	int sizeX;
	int value;
	private int femaleBodyOffsetY;
	int rotationY;
	/**
	 * Ten slots filled by opcodes 100..109 (slot = opcode - 100), paired with variantThresholds; a
	 * threshold of 0 marks an unused slot.
	 */
	int[] variantIds;
	static int bufferCount;
	private int resizeZ;
	int[] variantThresholds;
	static int copyFromCount;
	private int maleBodyModelId;
	static int buildCount;
	static int conditionCount;
	static int resetCount2;
	int contrast;
	private int maleHeadModelId2;
	static int resolveCount;
	static int drainCount;
	int rotationX;
	private int femaleBodyModelId3;
	static int maxSpriteWidth;
	static int updateCount4;
	private int femaleBodyModelId;
	boolean hasMaterial;
	static int unusedIndex;
	private int femaleHeadModelId;
	/**
	 * Key for the lit-model cache in buildModel.
	 */
	int id;
	private int resizeY;
	static int tickCount;

	static {
		sharedIndex = 0;
		sharedBuffer = new int[50];
		unusedIndex = -1;
	}

	/**
	 * Returns true when the chosen gender has no primary head model (id -1); otherwise it is true
	 * only if the archive has the primary model and, when set, the second one.
	 */
	final boolean headModelReady(byte i, boolean female) {
		try {
			bufferCount++;
			if (i != 44) {
				inventoryActions = null;
			}
			int modelId = maleHeadModelId;
			int secondModelId = maleHeadModelId2;
			if (female) {
				modelId = femaleHeadModelId;
				secondModelId = femaleHeadModelId2;
			}
			if (modelId == -1) {
				return true;
			}
			boolean ready = true;
			if (!ErrorWrapper.modelArchive.hasEntry(modelId, (byte) -10, 0)) {
				ready = false;
			}
			if (secondModelId != -1 && !ErrorWrapper.modelArchive.hasEntry(secondModelId, (byte) -10, 0)) {
				ready = false;
			}
			return ready;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "ta.B(" + i + ',' + female + ')');
		}
	}

	/**
	 * Same check as headModelReady but over up to three body model ids, with the primary id
	 * deciding whether any check is needed.
	 */
	final boolean bodyModelReady(boolean female, byte i) {
		try {
			checkCount++;
			int modelId = maleBodyModelId;
			int secondModelId = maleBodyModelId2;
			int thirdModelId = maleBodyModelId3;
			if (female) {
				modelId = femaleBodyModelId;
				secondModelId = femaleBodyModelId2;
				thirdModelId = femaleBodyModelId3;
			}
			// ~modelId == 0 holds only for modelId -1, so a gender with no body model counts as
			// ready.
			if (~modelId == 0) {
				return true;
			}
			boolean ready = true;
			// Once a body model is set, a code of 126 or below reports not ready without touching
			// the archive.
			if (i <= 126) {
				return false;
			}
			if (!ErrorWrapper.modelArchive.hasEntry(modelId, (byte) -10, 0)) {
				ready = false;
			}
			if (secondModelId != -1 && !ErrorWrapper.modelArchive.hasEntry(secondModelId, (byte) -10, 0)) {
				ready = false;
			}
			if (thirdModelId != -1 && !ErrorWrapper.modelArchive.hasEntry(thirdModelId, (byte) -10, 0)) {
				ready = false;
			}
			return ready;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, ("ta.D(" + female + ',' + i + ')'));
		}
	}

	/**
	 * Returns null when the gender has no primary body model; otherwise loads the primary model,
	 * merges it with the second and third when present, shifts it vertically and applies the
	 * recolor pairs.
	 */
	final Model getBodyModel(boolean female, int i) {
		boolean flag = client.flowFlag;
		try {
			buildCount++;
			int modelId = maleBodyModelId;
			int secondModelId = maleBodyModelId2;
			int i_10_ = 11 / ((i - 35) / 56);
			int thirdModelId = maleBodyModelId3;
			if (female) {
				modelId = femaleBodyModelId;
				secondModelId = femaleBodyModelId2;
				thirdModelId = femaleBodyModelId3;
			}
			if (modelId == -1) {
				return null;
			}
			// The second and third ids are only considered when set to a value other than -1; a
			// third id is looked at only inside the second-id branch.
			Model model = Model.load(ErrorWrapper.modelArchive, modelId, 0);
			if (secondModelId != -1) {
				Model secondModel = Model.load(ErrorWrapper.modelArchive, secondModelId, 0);
				if (thirdModelId == -1) {
					Model[] models = {model, secondModel};
					model = new Model(models, 2);
				}
				if (thirdModelId != -1 || flag) {
					Model thirdModel = Model.load(ErrorWrapper.modelArchive, thirdModelId, 0);
					Model[] models = {model, secondModel, thirdModel};
					model = new Model(models, 3);
				}
			}
			// ~maleBodyOffsetY != -1 means the offset is non-zero, so a zero offset skips the
			// translate.
			if (!female && ~maleBodyOffsetY != -1) {
				model.translate(0, maleBodyOffsetY, 0);
			}
			if (female && femaleBodyOffsetY != 0) {
				model.translate(0, femaleBodyOffsetY, 0);
			}
			// Recolor runs after merging, so it applies to all merged parts at once.
			if (recolorFrom != null) {
				int index = 0;
				// with the flag set, the first pass runs before the bound check
				boolean skipCheck = flag;
				while (skipCheck || ~index > ~recolorFrom.length) {
					skipCheck = false;
					model.recolor(recolorFrom[index], recolorTo[index]);
					index++;
				}
			}
			return model;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, ("ta.O(" + female + ',' + i + ')'));
		}
	}

	/**
	 * Only the code 29216 advances the counter; any other value returns at once.
	 */
	final void tick(int i) {
		try {
			if (i != 29216) {
				return;
			}
			tickCount5++;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, ("ta.N(" + i + ')'));
		}
	}

	/**
	 * Draws nine border images onto the canvas's current Graphics at fixed positions.
	 */
	static final void paintAll(int i) {
		try {
			try {
				Graphics graphics = GameFrame.canvas.getGraphics();
				// i ^ i is always 0, whatever i is.
				MenuSprite.leftBorder.draw(i ^ i, 0, graphics, 4);
				WidgetSprite.chatBorder.draw(i - 205, 0, graphics, 357);
				Overlay.overlayImage.draw(0, 722, graphics, 4);
				AnimatedObject.sidePanelRightBorder.draw(i - 205, 743, graphics, 205);
				SceneGraphic.topBorder.draw(0, 0, graphics, 0);
				SkillSprite.minimapArea.draw(0, 516, graphics, 4);
				World.sideLeftBorder.draw(0, 516, graphics, 205);
				AppearanceEncoder.chatRightBorder.draw(0, 496, graphics, 357);
				Chatbox.chatTopBorder.draw(0, 0, graphics, 338);
			} catch (Exception exception) {
				// Any exception while drawing is absorbed and turned into a repaint request for
				// the canvas, so painting never fails outward from here.
				GameFrame.canvas.repaint();
			}
			paintCount++;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, ("ta.L(" + i + ')'));
		}
	}

	/**
	 * Picks the definition to use for a given amount: a matching quantity variant from
	 * VariantTable, else this definition when the code is -37.
	 */
	final ItemDefinition resolveVariant(byte i, int i_15_) {
		boolean flag = client.flowFlag;
		try {
			frameCount4++;
			// ~i_15_ < -2 means the amount is above 1; an amount of 0 or 1 never uses a variant.
			if (variantIds != null && ~i_15_ < -2) {
				int variantId = -1;
				int slot = 0;
				// with the flag set, the first pass runs before the bound check
				boolean skipCheck = flag;
				while (skipCheck || ~slot > -11) {
					skipCheck = false;
					// All ten slots are scanned and the last slot whose non-zero threshold is at
					// most the amount wins; with thresholds {2, 5, 10, 0, ...} and amount 7, slots
					// 0 and 1 match and variantIds[1] is used.
					if (~i_15_ <= ~variantThresholds[slot] && ~variantThresholds[slot] != -1) {
						variantId = variantIds[slot];
					}
					slot++;
				}
				if (~variantId != 0) {
					return VariantTable.lookup(variantId, 10);
				}
			}
			// Reached when no variant applied; a code other than -37 yields null rather than this
			// definition.
			if (i != -37) {
				return null;
			}
			return this;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, ("ta.H(" + i + ',' + i_15_ + ')'));
		}
	}

	static final void resetLoader(byte i) {
		try {
			resetCount2++;
			// The field is cleared while holding the lock of the object it referenced, so code
			// synchronizing on that buffer finishes first.
			if (SceneState.renderBuffer != null) {
				synchronized (SceneState.renderBuffer) {
					SceneState.renderBuffer = null;
				}
			}
			if (i == -80) {
				return;
			}
			// Only a code other than -80 drains. It passes true, so addNpcsToScene is not
			// re-entered.
			drainEnergy(true, 72);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "ta.A(" + i + ')');
		}
	}

	/**
	 * Drops the shared buffer; a code other than 64 also sets maxSpriteWidth to -72.
	 */
	public static void clearSharedBuffer(int i) {
		try {
			if (i != 64) {
				maxSpriteWidth = -72;
			}
			sharedBuffer = null;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "ta.E(" + i + ')');
		}
	}

	/**
	 * Model ids start at -1, which the model methods read as "no model", and value starts at 1.
	 */
	public ItemDefinition() {
		// Slot 4 starts as the drop label and the rest empty; opcodes 35..39 overwrite slots 0..4.
		inventoryActions = new EncodedString[]{null, null, null, null,
				CacheBuffer.dropLabel};
		markFlag = 0;
		maleBodyOffsetY = 0;
		name = World.defaultText;
		heightOffset = 0;
		value = 1;
		offsetX = 0;
		femaleBodyOffsetY = 0;
		ambient = 0;
		maleBodyModelId2 = -1;
		rotationY = 0;
		groundActions = new EncodedString[]{null, null, SpriteSet.takeOption,
				null, null};
		// 128 on all three axes is the value buildModel treats as unscaled, so defaults skip
		// scaling.
		resizeX = 128;
		noteTemplateId = -1;
		femaleHeadModelId2 = -1;
		zoom = 2000;
		maleHeadModelId = -1;
		maleBodyModelId3 = -1;
		pivotY = 0;
		sizeX = 0;
		contrast = 0;
		femaleBodyModelId2 = -1;
		femaleBodyModelId3 = -1;
		rotationX = 0;
		resizeZ = 128;
		maleHeadModelId2 = -1;
		femaleBodyModelId = -1;
		hasMaterial = false;
		femaleHeadModelId = -1;
		resizeY = 128;
		notedItemId = -1;
		maleBodyModelId = -1;
	}

	/**
	 * Returns false when the widget has no condition list; otherwise evaluates each condition in
	 * order and returns true only if none fails, stopping at the first failure.
	 */
	static final boolean checkConditions(boolean bool, Widget widget) {
		boolean flag = client.flowFlag;
		try {
			if (bool) {
				sharedBuffer = null;
			}
			conditionCount++;
			if (widget.conditionTypes == null) {
				return false;
			}
			int i = 0;
			// with the flag set, the first pass runs before the bound check
			boolean skipCheck = flag;
			while (skipCheck || widget.conditionTypes.length > i) {
				skipCheck = false;
				// The evaluated value for entry i comes from the widget's script for that index,
				// compared against conditionValues at the same index.
				int actual = HuffmanCodec.evaluateScript(i, false, widget);
				int expected = widget.conditionValues[i];
				// conditionTypes 2 passes only when the evaluated value is below the stored amount. 3
				// passes only when it is above, and 4 only when they differ. Any other type
				// requires equality. Every entry must pass.
				if (~widget.conditionTypes[i] == -3) {
					if (~expected >= ~actual) {
						return false;
					}
				} else if (~widget.conditionTypes[i] == -4) {
					if (~expected <= ~actual) {
						return false;
					}
				} else if (~widget.conditionTypes[i] == -5) {
					if (expected == actual) {
						return false;
					}
				} else if (~expected != ~actual) {
					return false;
				}
				i++;
			}
			return true;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					("ta.K(" + bool + ',' + (widget != null ? "{...}" : "null")
							+ ')'));
		}
	}

	/**
	 * Only code 25 builds a model; any other code returns null before anything is loaded.
	 */
	final Model getHeadModel(boolean female, byte i) {
		boolean flag = client.flowFlag;
		try {
			int modelId = maleHeadModelId;
			int secondModelId = maleHeadModelId2;
			if (i != 25) {
				return null;
			}
			updateCount4++;
			if (female) {
				modelId = femaleHeadModelId;
				secondModelId = femaleHeadModelId2;
			}
			if (modelId == -1) {
				return null;
			}
			Model model = Model.load(ErrorWrapper.modelArchive, modelId, 0);
			// With a second head id the two loaded models are merged into one two-part model
			// before recoloring.
			if (secondModelId != -1) {
				Model secondModel = Model.load(ErrorWrapper.modelArchive, secondModelId, 0);
				Model[] models = {model, secondModel};
				model = new Model(models, 2);
			}
			if (recolorFrom != null) {
				int index = 0;
				// with the flag set, the first pass runs before the bound check
				boolean skipCheck = flag;
				while (skipCheck || ~recolorFrom.length < ~index) {
					skipCheck = false;
					model.recolor(recolorFrom[index], recolorTo[index]);
					index++;
				}
			}
			return model;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					"ta.C(" + female + ',' + i + ')');
		}
	}

	/**
	 * Adds i to the elapsed time, and for each whole CollisionMap.interval contained in it cuts
	 * ScriptNode.updateCount by a quarter, then subtracts 1000 * i and clamps the result at 0.
	 */
	static final void drainEnergy(boolean bool, int i) {
		boolean flag = client.flowFlag;
		try {
			if (!bool) {
				// With bool false this first places priority NPCs; that call ends in resetLoader,
				// which comes back here with bool true, so the chain stops after one round.
				addNpcsToScene(true, -38);
			}
			drainCount++;
			Renderable.elapsed += i;
			// with the flag set, the first step runs before the check
			boolean skipCheck = flag;
			// Example: interval 50, elapsed 30 and i 72 give elapsed 102, two passes and a
			// remainder of 2; an updateCount of 1000000 becomes 750000, then 562500, then 490500
			// after subtracting 72000.
			while (skipCheck || CollisionMap.interval <= Renderable.elapsed) {
				skipCheck = false;
				// A shift count of -1244591038 uses only its low five bits in Java, which give 2,
				// so this subtracts updateCount >> 2.
				ScriptNode.updateCount -= ScriptNode.updateCount >> -1244591038;
				Renderable.elapsed -= CollisionMap.interval;
			}
			ScriptNode.updateCount -= 1000 * i;
			// ~updateCount > -1 means updateCount < 0.
			if (~ScriptNode.updateCount > -1) {
				ScriptNode.updateCount = 0;
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					("ta.G(" + bool + ',' + i + ')'));
		}
	}

	/**
	 * Walks the first npcCount entries of LocationChange.npcIndexes and adds each defined, visible
	 * NPC in the matching priority group to the scene at the player's plane.
	 */
	static final void addNpcsToScene(boolean priority, int i) {
		boolean flag = client.flowFlag;
		try {
			int index = 0;
			// with the flag set, the first pass runs before the bound check
			boolean skipCheck = flag;
			while (skipCheck || LocationDefinition.npcCount > index) {
				skipCheck = false;
				Npc npc = RemoteArchive.npcs[LocationChange.npcIndexes[index]];
				// The shift count keeps its low five bits, 14, so the key is 536870912 (bit 29)
				// plus the NPC index shifted left by 14.
				int uid = 536870912 + (LocationChange.npcIndexes[index] << 1399377262);
				// Only NPCs whose priority flag matches priority are placed, so one call handles
				// one priority group.
				place: if ((npc != null) && (npc.isDefined(1)) && (!npc.definition.priority == !priority) && (npc.definition.isVisible(-1))) {
					// Both shifts reduce to 7 bits, turning world coordinates into tile
					// coordinates by dividing by 128.
					int tileX = npc.worldX >> -1699335129;
					int tileY = npc.worldY >> 698755175;
					// Only tiles 0..103 on both axes are placed; NPCs outside that range are
					// skipped silently.
					if ((~tileX <= -1) && (~tileX > -105) && (~tileY <= -1) && (tileY < 104)) {
						// This applies only to size-1 NPCs centred in their tile (low seven
						// bits equal to 64). The first one per tile and stamp is added, and later
						// ones with the same stamp are skipped.
						if ((~npc.sizeScale == -2) && (~(npc.worldX & 0x7f) == -65) && ((npc.worldY & 0x7f) == 64)) {
							if (~Palette.stamp == ~World.tileStamps[tileX][tileY]) {
								break place;
							}
							World.tileStamps[tileX][tileY] = Palette.stamp;
						}
						if (!npc.definition.interactive) {
							// Adding Integer.MIN_VALUE sets bit 31, so keys of non-interactive
							// NPCs are negative.
							uid += -2147483648;
						}
						// Height is sampled at worldX + (size - 1) * 64 and worldY + (size - 1) *
						// 64, so for a size-1 NPC it is its own position; the size argument is 64
						// * size - 4, giving 60 for size 1.
						Npc.scene.addEntity(Player.plane, npc.worldX,
								npc.worldY,
								Heights.getHeight((byte) -126, Player.plane,
										(npc.worldX + ((-1 + npc.sizeScale) * 64)),
										(-64 + (npc.worldY + (64 * npc.sizeScale)))),
								(-64 + (60 + (64 * npc.sizeScale))), npc,
								npc.orientation, uid, npc.visible);
					}
				}
				index++;
			}
			// Any code other than -15537 then runs resetLoader, which clears the render buffer and
			// drains with bool true.
			if (i != -15537) {
				resetLoader((byte) -33);
			}
			controlCount++;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					("ta.F(" + priority + ',' + i + ')'));
		}
	}

	/**
	 * Applies one opcode's payload from src to this definition; arg adjusts the value passed to
	 * some reads and, unless it is -93, ends by setting maleHeadModelId2 to -84.
	 */
	private final void decodeField(int op, int arg, Buffer src) {
		boolean flag = client.flowFlag;
		try {
			// with the flag set, the chained opcodes fall through to the handlers below them
			switch (op) {
			case 1:
				baseModelId = src.readUnsignedShort(arg + 65373);
				break;
			case 2:
				name = src.readString(-10721);
				break;
			case 4:
				zoom = src.readUnsignedShort(65280);
				break;
			case 5:
				rotationX = src.readUnsignedShort(65280);
				break;
			case 16:
				hasMaterial = true;
				break;
			case 25:
				femaleBodyModelId = src.readUnsignedShort(65280);
				femaleBodyOffsetY = src.readUnsignedByte(false);
				break;
			case 26:
				femaleBodyModelId2 = src.readUnsignedShort(65280);
				break;
			case 78:
				maleBodyModelId3 = src.readUnsignedShort(65280);
				break;
			case 79:
				femaleBodyModelId3 = src.readUnsignedShort(65280);
				break;
			case 90:
				maleHeadModelId = src.readUnsignedShort(65280);
				break;
			case 91:
				femaleHeadModelId = src.readUnsignedShort(65280);
				break;
			case 92:
				maleHeadModelId2 = src.readUnsignedShort(65280);
				break;
			case 95:
				sizeX = src.readUnsignedShort(65280);
				break;
			case 97:
				notedItemId = src.readUnsignedShort(65280);
				break;
			case 113:
				ambient = src.readSignedByte(123);
				break;
			case 115:
				pivotY = src.readUnsignedByte(false);
				if (!flag) {
					break;
				}
			case 114:
				// The signed byte is scaled by 5; buildModel later adds 768 to it as the lighting
				// contrast.
				contrast = src.readSignedByte(96) * 5;
				if (!flag) {
					break;
				}
			case 112:
				resizeZ = src.readUnsignedShort(65280);
				if (!flag) {
					break;
				}
			case 111:
				resizeY = src.readUnsignedShort(65280);
				if (!flag) {
					break;
				}
			case 110:
				// Each of the opcodes 115 down to 6 stores its own field and stops at break unless
				// the flag is set.
				resizeX = src.readUnsignedShort(arg + 65373);
				if (!flag) {
					break;
				}
			case 98:
				noteTemplateId = src.readUnsignedShort(arg ^ 0xffff00a3);
				if (!flag) {
					break;
				}
			case 93:
				femaleHeadModelId2 = src.readUnsignedShort(65280);
				if (!flag) {
					break;
				}
			case 40: {
				// Opcode 40 replaces both recolor arrays with fresh ones of count entries, read as
				// count (from, to) pairs of unsigned shorts.
				int count = src.readUnsignedByte(false);
				recolorTo = new int[count];
				recolorFrom = new int[count];
				int index = 0;
				boolean skipCheck = flag;
				while (skipCheck || ~index > ~count) {
					skipCheck = false;
					recolorFrom[index] = src.readUnsignedShort(65280);
					recolorTo[index] = src.readUnsignedShort(65280);
					index++;
				}
				if (!flag) {
					break;
				}
			}
			case 24:
				maleBodyModelId2 = src.readUnsignedShort(65280);
				if (!flag) {
					break;
				}
			case 23:
				maleBodyModelId = src.readUnsignedShort(arg + 65373);
				maleBodyOffsetY = src.readUnsignedByte(false);
				if (!flag) {
					break;
				}
			case 12:
				value = src.readInt(-4750);
				if (!flag) {
					break;
				}
			case 11:
				markFlag = 1;
				if (!flag) {
					break;
				}
			case 8:
				heightOffset = src.readUnsignedShort(65280);
				// Values above 32767 are turned into negative 16-bit values: 65535 becomes -1 and
				// 32768 becomes -32768; values up to 32767 stop here unchanged.
				if (heightOffset <= 32767) {
					break;
				}
				heightOffset -= 65536;
				if (!flag) {
					break;
				}
			case 7:
				offsetX = src.readUnsignedShort(arg ^ 0xffff00a3);
				// Same signed conversion as heightOffset, for offsetX.
				if (offsetX <= 32767) {
					break;
				}
				offsetX -= 65536;
				if (!flag) {
					break;
				}
			case 6:
				rotationY = src.readUnsignedShort(65280);
				if (flag) {
					zoom = src.readUnsignedShort(65280);
				}
				break;
			default:
				// Opcodes 30..34 fill groundActions[0..4]. A string equal to the default label is
				// stored as null.
				if (~op <= -31 && ~op > -36) {
					groundActions[-30 + op] = src.readString(-10721);
					if (groundActions[op - 30].matches(SceneState.hiddenActionText,
							true)) {
						groundActions[op - 30] = null;
					}
				} else if (op >= 35 && ~op > -41) {
					// Opcodes 35..39 fill inventoryActions[0..4] with no hidden-text check, so
					// every string read is kept.
					inventoryActions[-35 + op] = src.readString(-10721);
				} else if (op >= 100 && ~op > -111) {
					// The variant arrays are created lazily with 10 slots the first time any of
					// opcodes 100..109 appears.
					if (variantIds == null) {
						variantThresholds = new int[10];
						variantIds = new int[10];
					}
					variantIds[-100 + op] = src.readUnsignedShort(Hashing.xor(arg, -65373));
					variantThresholds[-100 + op] = src.readUnsignedShort(65280);
				}
				break;
			}
			decodeCount++;
			if (arg == -93) {
				return;
			}
			maleHeadModelId2 = -84;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, ("ta.M(" + op + ',' + arg
					+ ',' + (src != null ? "{...}" : "null") + ')'));
		}
	}

	/**
	 * Reads opcode bytes from src until a 0 byte, decoding each through decodeField in stream
	 * order; a later opcode for the same field overwrites an earlier one.
	 */
	final void decodeOps(Buffer src, int arg) {
		boolean flag = client.flowFlag;
		try {
			copyCount++;
			// Any arg other than -1 sets zoom to 23 before decoding, and decoded opcodes can still
			// overwrite it.
			if (arg != -1) {
				zoom = 23;
			}
			for (;;) {
				int op = src.readUnsignedByte(false);
				if (op == 0)
					break;
				// With arg -1 this passes -93. decodeField then reads with 65280 (-93 + 65373, or
				// -93 ^ 0xffff00a3) and keeps maleHeadModelId2 unchanged.
				decodeField(op, arg ^ 0x5c, src);

				if (flag)
					break;
			}

		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, ("ta.P(" + (src != null ? "{...}" : "null") + ',' + arg + ')'));
		}
	}

	/**
	 * Model look, offsets, rotations, zoom, size and recolors come from template, while name,
	 * value and hasMaterial come from notedItem; markFlag is always set to 1 and both arguments
	 * must be non-null.
	 */
	final void copyFrom(ItemDefinition template, boolean bool,
			ItemDefinition notedItem) {
		try {
			// The template/notedItem split decides which fields come from which builder. Arrays are
			// shared by reference, so later changes to them are visible in both.
			if (bool) {
				copyFrom(null, true, null);
			}
			rotationX = template.rotationX;
			offsetX = template.offsetX;
			sizeX = template.sizeX;
			name = notedItem.name;
			copyFromCount++;
			value = notedItem.value;
			markFlag = 1;
			zoom = template.zoom;
			hasMaterial = notedItem.hasMaterial;
			recolorTo = template.recolorTo;
			recolorFrom = template.recolorFrom;
			rotationY = template.rotationY;
			heightOffset = template.heightOffset;
			baseModelId = template.baseModelId;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "ta.I(" + (template != null ? "{...}" : "null") + ',' + bool + ',' + (notedItem != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Returns the inventory model for amount i, switching to a variant for amounts above 1, else
	 * loading baseModelId, scaling it, recoloring it and, when lit, lighting and caching it by id.
	 */
	final Model buildModel(boolean lit, int i, int i_34_) {
		boolean flag = client.flowFlag;
		try {
			if (i_34_ != 26910) {
				sharedBuffer = null;
			}
			resolveCount++;
			// Variant slots are matched as in resolveVariant, with the last qualifying slot
			// winning.
			if (variantIds != null && i > 1) {
				int variantId = -1;
				int slot = 0;
				// with the flag set, the first pass runs before the bound check
				boolean skipCheck = flag;
				while (skipCheck || ~slot > -11) {
					skipCheck = false;
					if (i >= variantThresholds[slot] && ~variantThresholds[slot] != -1) {
						variantId = variantIds[slot];
					}
					slot++;
				}
				if (variantId != -1) {
					// The variant is built with amount 1, which fails the i > 1 test, so its own
					// variants are not resolved again.
					return (VariantTable.lookup(variantId, 10).buildModel(lit, 1, 26910));
				}
			}
			if (lit) {
				// Lit models are cached by id, so every builder sharing an id gets the
				// same cached model.
				Model model = ((Model) GameFrame.cachedModels.get(id, (byte) 87));
				if (model != null) {
					return model;
				}
			}
			Model model = Model.load(ErrorWrapper.modelArchive, baseModelId, 0);
			// A failed load returns null without touching the cache, so a later call tries again.
			if (model == null) {
				return null;
			}
			// ~resizeX != -129 means resizeX differs from 128; scaling runs when any axis differs.
			if ((~resizeX != -129) || (resizeY != 128) || (resizeZ != 128)) {
				model.scale(resizeX, resizeY, resizeZ);
			}
			if (recolorFrom != null) {
				int index = 0;
				// with the flag set, the first pass runs before the bound check
				boolean skipCheck = flag;
				while (skipCheck || index < recolorFrom.length) {
					skipCheck = false;
					model.recolor(recolorFrom[index], recolorTo[index]);
					index++;
				}
			}
			if (lit) {
				// Lighting uses ambient + 64 and contrast + 768; the model is marked lit before
				// being stored, so cache hits return an already-lit model.
				model.light(ambient + 64, (contrast + 768), -50, -10, -50, true);
				model.lit = true;
				GameFrame.cachedModels.put(-7208, id, model);
			}
			return model;
		} catch (RuntimeException runtimeexception) {
			throw (ErrorWrapper.wrap(runtimeexception, ("ta.J(" + lit + ',' + i + ',' + i_34_ + ')')));
		}
	}

	/**
	 * Id of the hovered widget for area 0 of ClientScene.isHovered; -1 for none.
	 */
	static int mainHoveredWidget = -1;
}
