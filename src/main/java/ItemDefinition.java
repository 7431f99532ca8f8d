import java.awt.Graphics;

final class ItemDefinition extends ScriptNode {
	int markFlag;
	EncodedString modelRef;
	static int sharedIndex;
	static int sharedCounter = 0;
	EncodedString[] childModels;
	private int primaryModelId;
	static int tickCount5;
	static int decodeCount;
	private int[] extraIds;
	EncodedString[] animationSlots;
	private int baseModelId;
	int offsetX;
	int fallbackId;
	static int paintCount;
	static int frameCount4;
	int heightOffset;
	static int controlCount;
	int tertiaryModelId;
	private int scaleX;
	static int[] sharedBuffer;
	static int idleCount;
	private int[] extraWeights;
	int durationTicks;
	private int rotationAngle;
	private int secondaryModelId;
	private int overrideId;
	static int copyCount;
	private int tertiaryBaseId;
	int pivotY;
	private int alternateModelId;
	int pivotX;
	static int checkCount;
	int sizeX;
	int sizeZ;
	private int tiltAngle;
	int lightLevel;
	int[] frameIds;
	static int bufferCount;
	private int scaleY;
	int[] frameWeights;
	static int copyFromCount;
	private int primaryOverrideId;
	static int buildCount;
	static int conditionCount;
	static int resetCount2;
	int scaleZ;
	private int secondaryOverrideId;
	static int resolveCount;
	static int drainCount;
	int orientation;
	private int altOverrideId;
	static int cacheVersion;
	static int updateCount4;
	private int tertiaryOverrideId;
	boolean hasMaterial;
	static int unusedIndex;
	private int baseOverrideId;
	int animId;
	private int translateY;
	static int tickCount;

	static {
		sharedIndex = 0;
		sharedBuffer = new int[50];
		unusedIndex = -1;
	}

	final boolean isModelReady(byte i, boolean bool) {
		try {
			bufferCount++;
			if (i != 44) {
				childModels = null;
			}
			int i_0_ = primaryModelId;
			int i_1_ = secondaryOverrideId;
			if (bool) {
				i_0_ = baseOverrideId;
				i_1_ = tertiaryBaseId;
			}
			// -1 means no model, which counts as ready. Otherwise both parts must be loaded.
			if (i_0_ == -1) {
				return true;
			}
			boolean bool_2_ = true;
			if (!ErrorWrapper.modelIndex.hasEntry(i_0_, (byte) -10, 0)) {
				bool_2_ = false;
			}
			if (i_1_ != -1 && !ErrorWrapper.modelIndex.hasEntry(i_1_, (byte) -10, 0)) {
				bool_2_ = false;
			}
			return bool_2_;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "ta.B(" + i + ',' + bool + ')');
		}
	}

	final boolean hasAllParts(boolean bool, byte i) {
		try {
			checkCount++;
			int i_3_ = primaryOverrideId;
			int i_4_ = overrideId;
			int i_5_ = alternateModelId;
			if (bool) {
				i_3_ = tertiaryOverrideId;
				i_4_ = secondaryModelId;
				i_5_ = altOverrideId;
			}
			// ~x == 0 means x == -1, so a missing first part counts as complete. Past that, i must
			// exceed 126 or the result is false.
			if (~i_3_ == 0) {
				return true;
			}
			boolean bool_6_ = true;
			if (i <= 126) {
				return false;
			}
			if (!ErrorWrapper.modelIndex.hasEntry(i_3_, (byte) -10, 0)) {
				bool_6_ = false;
			}
			if (i_4_ != -1 && !ErrorWrapper.modelIndex.hasEntry(i_4_, (byte) -10, 0)) {
				bool_6_ = false;
			}
			if (i_5_ != -1 && !ErrorWrapper.modelIndex.hasEntry(i_5_, (byte) -10, 0)) {
				bool_6_ = false;
			}
			return bool_6_;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, ("ta.D(" + bool + ',' + i + ')'));
		}
	}

	final Model buildTransformedModel(boolean bool, int i) {
		boolean bool_7_ = client.flowFlag;
		try {
			buildCount++;
			int i_8_ = primaryOverrideId;
			int i_9_ = overrideId;
			// Integer division. Any i from -19 to 90 makes the divisor 0 and throws
			// ArithmeticException, which is rethrown wrapped. 91 gives 11 / 1.
			int i_10_ = 11 / ((i - 35) / 56);
			int i_11_ = alternateModelId;
			if (bool) {
				i_8_ = tertiaryOverrideId;
				i_9_ = secondaryModelId;
				i_11_ = altOverrideId;
			}
			if (i_8_ == -1) {
				return null;
			}
			Model model = Model.load(ErrorWrapper.modelIndex, i_8_, 0);
			if (i_9_ != -1) {
				Model model_12_ = Model.load(ErrorWrapper.modelIndex, i_9_, 0);
				// Two parts are merged when there is no third, and three parts when there is one.
				if (i_11_ == -1) {
					Model[] models = {model, model_12_};
					model = new Model(models, 2);
				}
				if (i_11_ != -1 || bool_7_) {
					Model model_13_ = Model.load(ErrorWrapper.modelIndex, i_11_, 0);
					Model[] models = {model, model_12_, model_13_};
					model = new Model(models, 3);
				}
			}
			// ~x != -1 means x != 0, so a zero offset skips the translate.
			if (!bool && ~rotationAngle != -1) {
				model.translate(0, rotationAngle, 0);
			}
			if (bool && tiltAngle != 0) {
				model.translate(0, tiltAngle, 0);
			}
			if (extraIds != null) {
				int i_14_ = 0;
				// with the flag set, the first pass runs before the bound check
				boolean skipCheck = bool_7_;
				while (skipCheck || ~i_14_ > ~extraIds.length) {
					skipCheck = false;
					model.recolor(extraIds[i_14_], extraWeights[i_14_]);
					i_14_++;
				}
			}
			return model;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, ("ta.O(" + bool + ',' + i + ')'));
		}
	}

	final void tick(int i) {
		try {
			// Only the value 29216 is counted.
			if (i != 29216) {
				return;
			}
			tickCount5++;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, ("ta.N(" + i + ')'));
		}
	}

	static final void paintAll(int i) {
		try {
			try {
				Graphics graphics = GameFrame.canvas.getGraphics();
				// i ^ i is always 0. With i = 205, the i - 205 offsets are also 0.
				MenuSprite.menuImage.draw(i ^ i, 0, graphics, 4);
				WidgetSprite.widgetImage.draw(i - 205, 0, graphics, 357);
				Overlay.overlayImage.draw(0, 722, graphics, 4);
				AnimatedObject.cacheImage.draw(i - 205, 743, graphics, 205);
				SceneGraphic.trackerImage.draw(0, 0, graphics, 0);
				SkillSprite.skillImage.draw(0, 516, graphics, 4);
				World.worldImage.draw(0, 516, graphics, 205);
				AppearanceEncoder.appearanceImage.draw(0, 496, graphics, 357);
				Chatbox.chatImage.draw(0, 0, graphics, 338);
			} catch (Exception exception) {
				GameFrame.canvas.repaint();
			}
			paintCount++;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, ("ta.L(" + i + ')'));
		}
	}

	final ItemDefinition resolveVariant(byte i, int i_15_) {
		boolean bool = client.flowFlag;
		try {
			frameCount4++;
			// This uses the same slot selection as buildModel and only runs for i_15_ > 1. Without
			// a matching slot, the result is this when i is -37 and null otherwise.
			if (frameIds != null && ~i_15_ < -2) {
				int i_16_ = -1;
				int i_17_ = 0;
				// with the flag set, the first pass runs before the bound check
				boolean skipCheck = bool;
				while (skipCheck || ~i_17_ > -11) {
					skipCheck = false;
					if (~i_15_ <= ~frameWeights[i_17_] && ~frameWeights[i_17_] != -1) {
						i_16_ = frameIds[i_17_];
					}
					i_17_++;
				}
				if (~i_16_ != 0) {
					return VariantTable.lookup(i_16_, 10);
				}
			}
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
			if (SceneState.renderBuffer != null) {
				// The buffer is locked while it is dropped, so a holder of that lock never sees it
				// vanish mid-block.
				synchronized (SceneState.renderBuffer) {
					SceneState.renderBuffer = null;
				}
			}
			if (i == -80) {
				return;
			}
			// Only a code other than -80 drains. It passes true, so processTiles is not
			// re-entered.
			drainEnergy(true, 72);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "ta.A(" + i + ')');
		}
	}

	public static void clearSharedBuffer(int i) {
		try {
			if (i != 64) {
				cacheVersion = -72;
			}
			sharedBuffer = null;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "ta.E(" + i + ')');
		}
	}

	/**
	 * -1 marks an absent model or override id throughout. The scales start at 128, the identity
	 * for scale().
	 */
	public ItemDefinition() {
		childModels = new EncodedString[]{null, null, null, null,
				CacheBuffer.defaultChildLabel};
		markFlag = 0;
		rotationAngle = 0;
		modelRef = World.defaultText;
		heightOffset = 0;
		sizeZ = 1;
		offsetX = 0;
		tiltAngle = 0;
		pivotX = 0;
		overrideId = -1;
		lightLevel = 0;
		animationSlots = new EncodedString[]{null, null, SpriteSet.defaultSlotLabel,
				null, null};
		scaleX = 128;
		fallbackId = -1;
		tertiaryBaseId = -1;
		durationTicks = 2000;
		primaryModelId = -1;
		alternateModelId = -1;
		pivotY = 0;
		sizeX = 0;
		scaleZ = 0;
		secondaryModelId = -1;
		altOverrideId = -1;
		orientation = 0;
		scaleY = 128;
		secondaryOverrideId = -1;
		tertiaryOverrideId = -1;
		hasMaterial = false;
		baseOverrideId = -1;
		translateY = 128;
		tertiaryModelId = -1;
		primaryOverrideId = -1;
	}

	static final boolean checkConditions(boolean bool, Widget widget) {
		boolean bool_18_ = client.flowFlag;
		try {
			if (bool) {
				sharedBuffer = null;
			}
			conditionCount++;
			// A widget with no conditions never passes.
			if (widget.varIds == null) {
				return false;
			}
			int i = 0;
			// with the flag set, the first pass runs before the bound check
			boolean skipCheck = bool_18_;
			while (skipCheck || widget.varIds.length > i) {
				skipCheck = false;
				int i_19_ = HuffmanCodec.evaluateScript(i, false, widget);
				int i_20_ = widget.itemAmounts[i];
				// varIds 2 passes only when the evaluated value is below the stored amount. 3
				// passes only when it is above, and 4 only when they differ. Any other type
				// requires equality. Every entry must pass.
				if (~widget.varIds[i] == -3) {
					if (~i_20_ >= ~i_19_) {
						return false;
					}
				} else if (~widget.varIds[i] == -4) {
					if (~i_20_ <= ~i_19_) {
						return false;
					}
				} else if (~widget.varIds[i] == -5) {
					if (i_20_ == i_19_) {
						return false;
					}
				} else if (~i_20_ != ~i_19_) {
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

	final Model buildBaseModel(boolean bool, byte i) {
		boolean bool_21_ = client.flowFlag;
		try {
			int i_22_ = primaryModelId;
			int i_23_ = secondaryOverrideId;
			if (i != 25) {
				return null;
			}
			updateCount4++;
			if (bool) {
				i_22_ = baseOverrideId;
				i_23_ = tertiaryBaseId;
			}
			if (i_22_ == -1) {
				return null;
			}
			Model model = Model.load(ErrorWrapper.modelIndex, i_22_, 0);
			if (i_23_ != -1) {
				Model model_24_ = Model.load(ErrorWrapper.modelIndex, i_23_, 0);
				Model[] models = {model, model_24_};
				model = new Model(models, 2);
			}
			if (extraIds != null) {
				int i_25_ = 0;
				// with the flag set, the first pass runs before the bound check
				boolean skipCheck = bool_21_;
				while (skipCheck || ~extraIds.length < ~i_25_) {
					skipCheck = false;
					model.recolor(extraIds[i_25_], extraWeights[i_25_]);
					i_25_++;
				}
			}
			return model;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					"ta.C(" + bool + ',' + i + ')');
		}
	}

	static final void drainEnergy(boolean bool, int i) {
		boolean bool_26_ = client.flowFlag;
		try {
			if (!bool) {
				// This reaches resetLoader, which calls back here with true, so the chain stops
				// after one round trip.
				processTiles(true, -38);
			}
			drainCount++;
			Renderable.elapsed += i;
			// with the flag set, the first step runs before the check
			boolean skipCheck = bool_26_;
			while (skipCheck || CollisionMap.interval <= Renderable.elapsed) {
				skipCheck = false;
				// The shift count is masked to its low five bits, so this is ">> 2" and each full
				// interval removes a quarter, rounded toward negative infinity: 1000 becomes 750.
				// CollisionMap.interval must be positive or this loop never ends.
				ScriptNode.updateCount -= ScriptNode.updateCount >> -1244591038;
				Renderable.elapsed -= CollisionMap.interval;
			}
			// 1000 units are removed per step of i, and the result is clamped at 0.
			ScriptNode.updateCount -= 1000 * i;
			if (~ScriptNode.updateCount > -1) {
				ScriptNode.updateCount = 0;
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					("ta.G(" + bool + ',' + i + ')'));
		}
	}

	static final void processTiles(boolean bool, int i) {
		boolean bool_27_ = client.flowFlag;
		try {
			int i_28_ = 0;
			// with the flag set, the first pass runs before the bound check
			boolean skipCheck = bool_27_;
			while (skipCheck || LocationDefinition.unusedB > i_28_) {
				skipCheck = false;
				Npc npc = RemoteArchive.npcs[LocationChange.indexes[i_28_]];
				// The shift is masked to 14, so the key is 0x20000000 plus the index moved up 14
				// bits. Index 3 gives 536870912 + 49152.
				int i_29_ = 536870912 + (LocationChange.indexes[i_28_] << 1399377262);
				// Only regions whose priority flag matches bool are placed, so one call handles
				// one priority group.
				place: if ((npc != null) && (npc.isIdle(1)) && (!npc.definition.priority == !bool) && (npc.definition.isVisible(-1))) {
					// Both shifts are masked to 7, so a coordinate of 128 units maps to one tile.
					// The check below keeps tiles in 0..103 on both axes.
					int i_30_ = npc.worldX >> -1699335129;
					int i_31_ = npc.worldY >> 698755175;
					if ((~i_30_ <= -1) && (~i_30_ > -105) && (~i_31_ <= -1) && (i_31_ < 104)) {
						// This applies only to size-1 regions centred in their tile (low seven
						// bits equal to 64). The first one per tile and stamp is added, and later
						// ones with the same stamp are skipped.
						if ((~npc.sizeScale == -2) && (~(npc.worldX & 0x7f) == -65) && ((npc.worldY & 0x7f) == 64)) {
							if (~Palette.stamp == ~World.tileFlags[i_30_][i_31_]) {
								break place;
							}
							World.tileFlags[i_30_][i_31_] = Palette.stamp;
						}
						if (!npc.definition.interactive) {
							// Adding Integer.MIN_VALUE sets bit 31, so keys of non-interactive
							// regions are negative.
							i_29_ += -2147483648;
						}
						Npc.scene.addEntity(Player.plane, npc.worldX,
								npc.worldY,
								Heights.getHeight((byte) -126, Player.plane,
										(npc.worldX + ((-1 + npc.sizeScale) * 64)),
										(-64 + (npc.worldY + (64 * npc.sizeScale)))),
								(-64 + (60 + (64 * npc.sizeScale))), npc,
								npc.crawlSpeed, i_29_, npc.visible);
					}
				}
				i_28_++;
			}
			if (i != -15537) {
				resetLoader((byte) -33);
			}
			controlCount++;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					("ta.F(" + bool + ',' + i + ')'));
		}
	}

	private final void decodeField(int op, int arg, Buffer src) {
		boolean bool_32_ = client.flowFlag;
		try {
			// with the flag set, the chained opcodes fall through to the handlers below them
			switch (op) {
			case 1:
				baseModelId = src.readUnsignedShort(arg + 65373);
				break;
			case 2:
				modelRef = src.readString(-10721);
				break;
			case 4:
				durationTicks = src.readUnsignedShort(65280);
				break;
			case 5:
				orientation = src.readUnsignedShort(65280);
				break;
			case 16:
				hasMaterial = true;
				break;
			case 25:
				tertiaryOverrideId = src.readUnsignedShort(65280);
				tiltAngle = src.readUnsignedByte(false);
				break;
			case 26:
				secondaryModelId = src.readUnsignedShort(65280);
				break;
			case 78:
				alternateModelId = src.readUnsignedShort(65280);
				break;
			case 79:
				altOverrideId = src.readUnsignedShort(65280);
				break;
			case 90:
				primaryModelId = src.readUnsignedShort(65280);
				break;
			case 91:
				baseOverrideId = src.readUnsignedShort(65280);
				break;
			case 92:
				secondaryOverrideId = src.readUnsignedShort(65280);
				break;
			case 95:
				sizeX = src.readUnsignedShort(65280);
				break;
			case 97:
				tertiaryModelId = src.readUnsignedShort(65280);
				break;
			case 113:
				pivotX = src.readSignedByte(123);
				break;
			case 115:
				pivotY = src.readUnsignedByte(false);
				if (!bool_32_) {
					break;
				}
			case 114:
				scaleZ = src.readSignedByte(96) * 5;
				if (!bool_32_) {
					break;
				}
			case 112:
				scaleY = src.readUnsignedShort(65280);
				if (!bool_32_) {
					break;
				}
			case 111:
				translateY = src.readUnsignedShort(65280);
				if (!bool_32_) {
					break;
				}
			case 110:
				scaleX = src.readUnsignedShort(arg + 65373);
				if (!bool_32_) {
					break;
				}
			case 98:
				fallbackId = src.readUnsignedShort(arg ^ 0xffff00a3);
				if (!bool_32_) {
					break;
				}
			case 93:
				tertiaryBaseId = src.readUnsignedShort(65280);
				if (!bool_32_) {
					break;
				}
			case 40: {
				// A count byte is followed by that many id/weight pairs. A count of 0 leaves empty
				// arrays, so no recolouring happens.
				int i = src.readUnsignedByte(false);
				extraWeights = new int[i];
				extraIds = new int[i];
				int i_33_ = 0;
				boolean skipCheck = bool_32_;
				while (skipCheck || ~i_33_ > ~i) {
					skipCheck = false;
					extraIds[i_33_] = src.readUnsignedShort(65280);
					extraWeights[i_33_] = src.readUnsignedShort(65280);
					i_33_++;
				}
				if (!bool_32_) {
					break;
				}
			}
			case 24:
				overrideId = src.readUnsignedShort(65280);
				if (!bool_32_) {
					break;
				}
			case 23:
				primaryOverrideId = src.readUnsignedShort(arg + 65373);
				rotationAngle = src.readUnsignedByte(false);
				if (!bool_32_) {
					break;
				}
			case 12:
				sizeZ = src.readInt(-4750);
				if (!bool_32_) {
					break;
				}
			case 11:
				markFlag = 1;
				if (!bool_32_) {
					break;
				}
			case 8:
				heightOffset = src.readUnsignedShort(65280);
				// These unsigned 16-bit values are turned into signed ones: 65535 becomes -1, and
				// 32767 stays as it is.
				if (heightOffset <= 32767) {
					break;
				}
				heightOffset -= 65536;
				if (!bool_32_) {
					break;
				}
			case 7:
				offsetX = src.readUnsignedShort(arg ^ 0xffff00a3);
				if (offsetX <= 32767) {
					break;
				}
				offsetX -= 65536;
				if (!bool_32_) {
					break;
				}
			case 6:
				lightLevel = src.readUnsignedShort(65280);
				if (bool_32_) {
					durationTicks = src.readUnsignedShort(65280);
				}
				break;
			default:
				// Opcodes 30..34 fill animationSlots[0..4]. A string equal to the default label is
				// stored as null.
				if (~op <= -31 && ~op > -36) {
					animationSlots[-30 + op] = src.readString(-10721);
					if (animationSlots[op - 30].matches(SceneState.hiddenActionText,
							true)) {
						animationSlots[op - 30] = null;
					}
				} else if (op >= 35 && ~op > -41) {
					childModels[-35 + op] = src.readString(-10721);
				} else if (op >= 100 && ~op > -111) {
					// Opcodes 100..109 fill slot op - 100. Both 10-entry arrays are created on the
					// first such opcode, so unsent slots keep weight 0.
					if (frameIds == null) {
						frameWeights = new int[10];
						frameIds = new int[10];
					}
					frameIds[-100 + op] = src.readUnsignedShort(Hashing.xor(arg, -65373));
					frameWeights[-100 + op] = src.readUnsignedShort(65280);
				}
				break;
			}
			decodeCount++;
			if (arg == -93) {
				return;
			}
			secondaryOverrideId = -84;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, ("ta.M(" + op + ',' + arg
					+ ',' + (src != null ? "{...}" : "null") + ')'));
		}
	}

	final void decodeOps(Buffer src, int arg) {
		boolean bool = client.flowFlag;
		try {
			copyCount++;
			if (arg != -1) {
				durationTicks = 23;
			}
			for (;;) {
				// An opcode of 0 ends the stream. Every other opcode is decoded in the order it
				// appears.
				int op = src.readUnsignedByte(false);
				if (op == 0)
					break;
				// With arg -1 this passes -93. decodeField then reads with 65280 (-93 + 65373, or
				// -93 ^ 0xffff00a3) and keeps secondaryOverrideId unchanged.
				decodeField(op, arg ^ 0x5c, src);

				if (bool)
					break;
			}

		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, ("ta.P(" + (src != null ? "{...}" : "null") + ',' + arg + ')'));
		}
	}

	final void copyFrom(ItemDefinition other, boolean bool,
			ItemDefinition source) {
		try {
			// The other/source split decides which fields come from which builder. Arrays are
			// shared by reference, so later changes to them are visible in both.
			if (bool) {
				copyFrom(null, true, null);
			}
			orientation = other.orientation;
			offsetX = other.offsetX;
			sizeX = other.sizeX;
			modelRef = source.modelRef;
			copyFromCount++;
			sizeZ = source.sizeZ;
			// Copying always marks the builder with markFlag 1.
			markFlag = 1;
			durationTicks = other.durationTicks;
			hasMaterial = source.hasMaterial;
			extraWeights = other.extraWeights;
			extraIds = other.extraIds;
			lightLevel = other.lightLevel;
			heightOffset = other.heightOffset;
			baseModelId = other.baseModelId;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "ta.I(" + (other != null ? "{...}" : "null") + ',' + bool + ',' + (source != null ? "{...}" : "null") + ')');
		}
	}

	final Model buildModel(boolean bool, int i, int i_34_) {
		boolean bool_35_ = client.flowFlag;
		try {
			if (i_34_ != 26910) {
				sharedBuffer = null;
			}
			resolveCount++;
			// The loop keeps the last slot whose weight is nonzero and at most i. Weight 0 marks
			// an empty slot.
			if (frameIds != null && i > 1) {
				int i_36_ = -1;
				int i_37_ = 0;
				// with the flag set, the first pass runs before the bound check
				boolean skipCheck = bool_35_;
				while (skipCheck || ~i_37_ > -11) {
					skipCheck = false;
					if (i >= frameWeights[i_37_] && ~frameWeights[i_37_] != -1) {
						i_36_ = frameIds[i_37_];
					}
					i_37_++;
				}
				if (i_36_ != -1) {
					// The variant is built with i = 1. Because that fails the i > 1 test, the
					// lookup never chains a second time.
					return (VariantTable.lookup(i_36_, 10).buildModel(bool, 1, 26910));
				}
			}
			if (bool) {
				// Lit models are cached by animId, so every builder sharing an animId gets the
				// same cached model.
				Model model = ((Model) GameFrame.cachedModels.get(animId, (byte) 87));
				if (model != null) {
					return model;
				}
			}
			Model model = Model.load(ErrorWrapper.modelIndex, baseModelId, 0);
			if (model == null) {
				return null;
			}
			// 128 on all three axes leaves the model unchanged, which is why the constructor
			// defaults are 128.
			if ((~scaleX != -129) || (translateY != 128) || (scaleY != 128)) {
				model.scale(scaleX, translateY, scaleY);
			}
			if (extraIds != null) {
				int i_38_ = 0;
				// with the flag set, the first pass runs before the bound check
				boolean skipCheck = bool_35_;
				while (skipCheck || i_38_ < extraIds.length) {
					skipCheck = false;
					model.recolor(extraIds[i_38_], extraWeights[i_38_]);
					i_38_++;
				}
			}
			if (bool) {
				model.light(pivotX + 64, (scaleZ + 768), -50, -10, -50, true);
				model.lit = true;
				GameFrame.cachedModels.put(-7208, animId, model);
			}
			return model;
		} catch (RuntimeException runtimeexception) {
			throw (ErrorWrapper.wrap(runtimeexception, ("ta.J(" + bool + ',' + i + ',' + i_34_ + ')')));
		}
	}

	/**
	 * Id of the hovered widget for area 0 of ClientScene.isHovered; -1 for none.
	 */
	static int nextSlot = -1;
}
