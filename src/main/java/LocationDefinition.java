/**
 * Holds one location definition decoded from an opcode stream and builds scene models from it.
 * readOpcodes reads byte opcodes until a 0 and hands each one to readOpcode, which fills model ids
 * and types, actions, scale, offsets, recolours and child-definition lists; computeFlags then
 * derives interactiveState and shadowMode from the decoded fields. buildModel and
 * buildTransformedModel each look up a packed key in their own cache and, on a miss, fall back to
 * buildBaseModel, which loads, mirrors, merges, rotates, recolours, scales, translates and lights
 * a new model. They can then bend vertex heights to the four corner heights. Static helpers queue
 * per-tile location changes and pass queued or archived bytes to a remote archive.
 */
final class LocationDefinition extends ScriptNode {

	/**
	 * Returns a model for one placed location, cached in Landscape.modelCache and built with
	 * smooth lighting turned off when flatShaded is set. The four height arguments are the ground
	 * heights at the tile corners.
	 */
	final Model buildModel(int heightNE, int heightNW, int rotation, int heightSW, int type, byte dummy,
						   int heightSE) {

		// client.flowFlag is read once here, and when it is true the cache key always includes the
		// type.
		boolean debug = client.flowFlag;

		try {
			lookupsA++;
			// cache key packs the location id, the type and the rotation
			long id;
			// Rotation sits in the low 3 bits and type starts at bit 3, below locationId at bit 10;
			// for example locationId 5, type 10 and rotation 2 give 5120 + 80 + 2 = 5202. Untyped
			// definitions only build type 10, so their key leaves the type out.
			if(modelTypes == null && !debug)
				id = (long) ((locationId << 10) + rotation);
			else
				id = (long) (rotation + (locationId << 10) + (type << 3));
			if(dummy != 124)
				actions = null;
			Model model;
			model = (Model) Landscape.modelCache.get(id, (byte) 87);
			if(model == null) {
				// A null base model is not cached, so a later call with the same key tries to
				// build it again.
				model = buildBaseModel(!flatShaded, (byte) -61, false, rotation, type);
				if(model == null)
					return null;
				Landscape.modelCache.put(-7208, id, model);
			}
			// A new Model is made whenever heights change or flat shading applies, so the object
			// handed back is never the cache entry itself.
			if(hasTransform || flatShaded)
				model = new Model(model, hasTransform, flatShaded);
			if(hasTransform) {
				// Each vertex is moved by the corner-interpolated height minus this average, so
				// the model tilts to the ground without its overall level shifting.
				int average = (heightNE + heightSE + heightSW + heightNW) / 4;
				for(int i = 0; model.vertexCount > i; i++) {
					int x = model.verticesX[i];
					int z = model.verticesZ[i];
					// Interpolates bilinearly, with x and z taken to run from -64 to 64 across a
					// tile 128 wide. For example, heightSW 0, heightSE 128 and x 0 give south = 0
					// + 64*128/128 = 64.
					int south = heightSW + ((64 + x) * (heightSE - heightSW)) / 128;
					int north = heightNW + ((64 + x) * (heightNE - heightNW)) / 128;
					int height = south + ((64 + z) * (north - south)) / 128;
					model.verticesY[i] += height - average;
				}

			}
			return model;
		} catch(RuntimeException ex) {
			throw ErrorWrapper.wrap(ex,
					new StringBuffer("ia.C(").append(heightNE)
							.append(',').append(heightNW).append(',').append(rotation)
							.append(',').append(heightSW).append(',').append(type)
							.append(',').append(dummy).append(',')
							.append(heightSE).append(')').toString());
		}
	}

	/**
	 * Returns true when this definition, or any child it can switch to, has an animationIndex
	 * other than -1 or a childIds list.
	 */
	final boolean hasChildren(byte dummy) {

		try {
			checkCountB++;
			if(childDefIds == null) {
				if((~animationIndex != 0) || childIds != null)
					return true;
				else
					return false;
			}
			if(dummy != 125)
				varbitId = -89;
			for(int i = 0; i < childDefIds.length; i++) {
				// Skips child slots holding -1, which opcode 77 uses to mark an empty slot.
				if(~childDefIds[i] != 0) {
					LocationDefinition child = LocCache.getDefinition(childDefIds[i], (byte) 123);
					if(~child.animationIndex != 0 || child.childIds != null)
						return true;
				}
			}

			return false;
		} catch(RuntimeException ex) {
			throw ErrorWrapper.wrap(ex,
					new StringBuffer("ia.F(").append(dummy)
							.append(')').toString());
		}
	}

	/**
	 * Looks for a queued DiskRequest whose id equals fileId, whose archive is the same object and
	 * whose status is 0, and hands its bytes to target. Only if none is found is archive.getData
	 * used, so a queued request takes priority over the archive.
	 */
	static final void pushCachedBytes(RemoteArchive target, int fileId, ResourceArchive archive,
									  byte dummy) {

		try {
			updateCount2++;
			byte data[] = null;
			// The queue is locked only while it is searched, and target.receive runs after the
			// lock is released.
			synchronized (FlushState.queue) {
				DiskRequest node = (DiskRequest) FlushState.queue.first((byte) -90);
				while(node != null) {
					// Each ~a == ~b comparison here is the same as a == b, and ~status == -1 holds
					// only for status 0.
					if(~node.id == ~(long) fileId && archive == node.archive
							&& ~node.status == -1) {
						data = node.data;
						break;
					}
					node = (DiskRequest) FlushState.queue.next(-4);
				}
			}
			if(data != null) {
				target.receive((byte) -115, true, data, fileId, archive);
				return;
			}
			if(dummy > -91)
				unusedA = -20;
			target.receive((byte) -115, true,
					archive.getData(fileId, (byte) 103), fileId, archive);
		} catch(RuntimeException ex) {
			throw ErrorWrapper.wrap(ex,
					new StringBuffer("ia.J(").append(target != null ? "{...}" : "null")
							.append(',').append(fileId).append(',')
							.append(archive != null ? "{...}" : "null").append(',')
							.append(dummy).append(')').toString());
		}
	}

	/**
	 * Decodes fields until it reads opcode 0. When client.flowFlag is true, the do-while runs only
	 * once, so at most one opcode is read.
	 */
	final void readOpcodes(Buffer buffer, int dummy) {
		boolean debug = client.flowFlag;
		try {
			readCount++;
			do {
				int opcode = buffer.readUnsignedByte(false);
				if(~opcode == -1)
					break;
				readOpcode(buffer, -1663, opcode);
			} while(!debug);
			if(dummy > -46)
				ambientLevel = -102;
		} catch(RuntimeException ex) {
			throw ErrorWrapper
					.wrap(ex,
							new StringBuffer("ia.H(").append(buffer != null ? "{...}" : "null").append(',')
									.append(dummy).append(')').toString());
		}
	}

	/**
	 * Drops the class's static references to the request table, the encoded strings and the
	 * renderer.
	 */
	public static void resetStatics(boolean dummy) {
		try {
			pendingNormalRequests = null;
			keyStringB = null;
			keyStringC = null;
			keyStringA = null;
			if(!dummy)
				keyStringC = null;
			renderer = null;
		} catch(RuntimeException ex) {
			throw ErrorWrapper.wrap(ex,
					new StringBuffer("ia.D(").append(dummy)
							.append(')').toString());
		}
	}

	/**
	 * Fills in fields that are still unset after decoding, so it must run after readOpcodes. With
	 * skipRead true it returns once the flags are set.
	 */
	final void computeFlags(boolean skipRead) {

		try {
			// interactiveState -1 means not yet set. It is then derived as 1 when the definition has
			// models and is either untyped or typed first as 10, or when any of the five actions
			// slots is filled.
			if(~interactiveState == 0) {
				interactiveState = 0;
				if(modelIds != null
						&& (modelTypes == null || (~modelTypes[0] == -11)))
					interactiveState = 1;
				for(int index = 0; ~index > -6; index++) {
					if(actions[index] != null)
						interactiveState = 1;
				}

			}
			// shadowMode -1 means opcode 75 did not set it, and it then follows castsShadow, which
			// opcode 17 clears.
			if(~shadowMode == 0)
				shadowMode = castsShadow ? 1 : 0;
			drawCount2++;
			if(skipRead)
				return;
			readOpcodes(null, -36);
		} catch(RuntimeException ex) {
			throw ErrorWrapper.wrap(ex,
					new StringBuffer("ia.G(").append(skipRead)
							.append(')').toString());
		}
	}

	/**
	 * Builds a new model for the given type and rotation from the base models, going through
	 * Flags.baseModelCache. An untyped definition builds only type 10 and merges every listed
	 * model, while a typed one uses the first model whose type matches. Returns null when nothing
	 * matches or a base model cannot be loaded.
	 */
	private final Model buildBaseModel(boolean smooth, byte dummy, boolean share,
									   int rotation, int type) {
		boolean debug = client.flowFlag;
		Model model;
		try {
			buildCount++;
			model = null;
			if(modelTypes == null) {
				if(10 != type)
					return null;
				if(modelIds == null)
					return null;
				// A model is mirrored when rotation is above 3 or mirrorFlag is set, but not both.
				// Mirrored models are cached under the id plus 65536 and loaded with the id masked
				// to 16 bits: id 300 flipped is cached as 65836 but loaded as 300.
				boolean flip = rotation > 3 ^ mirrorFlag;
				int count = modelIds.length;
				for(int i = 0; count > i; i++) {
					int modelId = modelIds[i];
					if(flip)
						modelId += 65536;
					model = (Model) Flags.baseModelCache.get(modelId, (byte) 122);
					if(model == null) {
						model = Model.load(ErrorWrapper.modelArchive, modelId & 0xffff, 0);
						if(model == null)
							return null;
						if(flip)
							model.mirror();
						Flags.baseModelCache.put(-7208, modelId, model);
					}
					// With more than one part, every loaded part goes into the shared
					// Dispatcher.modelParts array, and the parts are merged into one model just
					// below.
					if(count > 1)
						Dispatcher.modelParts[i] = model;
				}
				if(~count < -2)
					model = new Model(Dispatcher.modelParts, count);
			} else {
				// Linear search for the index whose type matches. With client.flowFlag set the
				// loop does not stop, so the last match wins.
				int index = -1;
				for(int i = 0; ; i++) {
					if(~i <= ~modelTypes.length)
						break;
					if(type == modelTypes[i]) {
						index = i;
						if(!debug)
							break;
					}
				}

				// A type that is not listed in modelTypes yields no model.
				if(index == -1)
					return null;
				int modelId = modelIds[index];
				boolean flip = rotation > 3 ^ mirrorFlag;
				if(flip)
					modelId += 65536;
				model = (Model) Flags.baseModelCache.get(modelId, (byte) 48);
				if(model == null) {
					model = Model.load(ErrorWrapper.modelArchive, modelId & 0xffff, 0);
					if(model == null)
						return null;
					if(flip)
						model.mirror();
					Flags.baseModelCache.put(-7208, modelId, model);
				}
			}
			// A scale of 128 on every axis counts as unscaled, and zero offsets count as
			// untranslated.
			boolean scaled = (scaleX != 128 || scaleY != 128
					|| scaleZ != 128) && !debug;
			boolean translated = (~offsetX != -1 || offsetY != 0 || offsetZ != 0) && !debug;
			// The flags passed depend on whether later steps will change vertices (rotation,
			// scale, offset) or colours (recolorFrom), since they are applied to this new model
			// and not to the cached base.
			Model result = new Model(model, rotation == 0 && !scaled && !translated,
					recolorFrom == null, true);
			// Masking drops the bit that only chose mirroring, so rotation 5 mirrors the model and
			// then turns it by 90.
			rotation &= 3;
			if(~rotation == -2)
				result.rotate90();
			else if(~rotation == -3) {
				result.rotate180();
				if(debug)
					result.rotate90();
			} else if(3 == rotation) {
				result.rotate270();
				if(debug) {
					result.rotate180();
					result.rotate90();
				}
			}
			if(recolorFrom != null) {
				// recolorFrom[i] is paired with recolorTo[i]. Opcode 40 creates both arrays with
				// the same length.
				for(int i = 0; ~recolorFrom.length < ~i; i++)
					result.recolor(recolorFrom[i], recolorTo[i]);
			}
			int termoff = -128 % ((53 - dummy) / 35);
			if(scaled)
				result.scale(scaleX, scaleY, scaleZ);
			if(translated)
				result.translate(offsetX, offsetY, offsetZ);
			// Only buildTransformedModel passes share as true.
			if(share)
				result.prepareShared();
			// contrast already holds 5 times the stored byte, so a stored value of 2 gives 768
			// + 50 = 818.
			result.light(ambientOffset + 64, 768 + contrast * 5, -50, -10,
					-50, smooth);
			return result;
		} catch(RuntimeException ex) {
			throw ErrorWrapper.wrap(ex,
					new StringBuffer("ia.E(").append(smooth)
							.append(',').append(dummy).append(',')
							.append(share).append(',').append(rotation).append(',')
							.append(type).append(')').toString());
		}
	}

	/**
	 * Like buildModel but cached in SceneCache.models, built with smooth lighting and share set,
	 * and optionally posed by an animation sequence at the given frame before the heights are
	 * bent.
	 */
	final Model buildTransformedModel(int heightSW, int dummy, int heightSE, int frame, int type,
									  int rotation, AnimationSequence sequence, int heightNW, int heightNE) {
		boolean debug = client.flowFlag;

		try {
			compositeCount++;
			long id;
			if(modelTypes == null && !debug)
				id = (long) ((locationId << 10) + rotation);
			else
				id = (long) (rotation + (locationId << 10) + (type << 3));
			Model model = (Model) SceneCache.models.get(id, (byte) 70);
			if(model == null) {
				model = buildBaseModel(true, (byte) -25, true, rotation, type);
				if(model == null)
					return null;
				SceneCache.models.put(-7208, id, model);
			}
			// With no sequence and no height transform, the cached instance itself is returned,
			// and callers must not change it.
			if(sequence == null && !hasTransform)
				return model;
			if(sequence != null) {
				// The sequence receives the cached model, the frame and the rotation, and its
				// result is used from here on.
				model = sequence.apply(frame, false, model, rotation);
				if(debug == true)
					model = model.copy(true);
			} else
				model = model.copy(true);
			if(dummy < 54)
				return null;
			if(hasTransform) {
				// Same corner interpolation as in buildModel.
				int average = (heightSW + heightSE + (heightNW + heightNE)) / 4;
				for(int i = 0; ~i > ~model.vertexCount; i++) {
					int z = model.verticesZ[i];
					int x = model.verticesX[i];
					int south = heightSW + (((64 + x) * (heightSE - heightSW)) / 128);
					int north = heightNW + (((64 + x) * (heightNE - heightNW)) / 128);
					int height = south + (((64 + z) * (north - south)) / 128);
					model.verticesY[i] += height - average;
				}

			}
			return model;
		} catch(RuntimeException ex) {
			throw ErrorWrapper.wrap(ex,
					new StringBuffer("ia.M(").append(heightSW).append(',')
							.append(dummy).append(',').append(heightSE).append(',')
							.append(frame).append(',').append(type).append(',')
							.append(rotation).append(',')
							.append(sequence != null ? "{...}" : "null")
							.append(',').append(heightNW).append(',').append(heightNE)
							.append(')').toString());
		}
	}

	/**
	 * Reads the payload of one opcode into the matching field. An opcode that matches none of the
	 * branches reads no payload.
	 */
	private final void readOpcode(Buffer buffer, int dummy, int opcode) {
		try {
			if(opcode == 1) {
				int count = buffer.readUnsignedByte(false);
				// Opcode 1 entries take 3 bytes each (a short id and a byte type), and opcode 5
				// entries take 2. When models are already set and Pathing.overrideModels is false,
				// the entries are skipped so that later opcodes still start at the right place.
				if(count > 0) {
					// already defined: skip the entries
					if(modelIds != null && !Pathing.overrideModels)
						buffer.position += count * 3;
					else {
						modelTypes = new int[count];
						modelIds = new int[count];
						for(int i = 0; ~i > ~count; i++) {
							modelIds[i] = buffer.readUnsignedShort(65280);
							modelTypes[i] = buffer.readUnsignedByte(false);
						}
					}
				}
			} else if(opcode == 2)
				name = buffer.readString(-10721);
			else if(opcode == 5) {
				int count = buffer.readUnsignedByte(false);
				if(count > 0) {
					// already defined: skip the entries
					if(modelIds != null && !Pathing.overrideModels)
						buffer.position += 2 * count;
					else {
						// Opcode 5 clears modelTypes, which makes the definition untyped so that
						// it builds only type 10.
						modelTypes = null;
						modelIds = new int[count];
						for(int i = 0; ~i > ~count; i++)
							modelIds[i] = buffer.readUnsignedShort(65280);
					}
				}
			} else if(~opcode == -15)
				sizeX = buffer.readUnsignedByte(false);
			else if(~opcode == -16)
				sizeY = buffer.readUnsignedByte(false);
			else if(opcode == 17)
				castsShadow = false;
			else if(opcode == 18)
				blocksPath = false;
			else if(~opcode == -20)
				interactiveState = buffer.readUnsignedByte(false);
			else if(opcode == 21)
				hasTransform = true;
			else if(opcode == 22)
				flatShaded = true;
			else if(~opcode == -24)
				hollow = true;
			else if(opcode == 24) {
				// 65535 is read as -1, meaning no map icon.
				mapIconId = buffer.readUnsignedShort(65280);
				if(mapIconId == 65535)
					mapIconId = -1;
			} else if(~opcode == -29)
				ambientLevel = buffer.readUnsignedByte(false);
			else if(~opcode == -30)
				ambientOffset = buffer.readSignedByte(84);
			else if(~opcode == -40)
				contrast = 5 * buffer.readSignedByte(103);
			else if(~opcode <= -31 && opcode < 35) {
				// Opcodes 30 to 34 fill actions slots 0 to 4, matching the array length of 5; a
				// string equal to the default label clears its slot.
				actions[opcode - 30] = buffer.readString(-10721);
				if(actions[opcode - 30].matches(SceneState.hiddenActionText, true))
					actions[opcode - 30] = null;
			} else if(opcode == 40) {
				int count = buffer.readUnsignedByte(false);
				recolorFrom = new int[count];
				recolorTo = new int[count];
				for(int i = 0; ~count < ~i; i++) {
					recolorFrom[i] = buffer.readUnsignedShort(65280);
					recolorTo[i] = buffer.readUnsignedShort(65280);
				}

			} else if(~opcode == -61)
				mapIcon = buffer.readUnsignedShort(65280);
			else if(~opcode == -63)
				mirrorFlag = true;
			else if(opcode == 64)
				isSolid = false;
			else if(~opcode == -66)
				scaleX = buffer.readUnsignedShort(65280);
			else if(~opcode == -67)
				scaleY = buffer.readUnsignedShort(dummy ^ 0xffff0681);
			else if(opcode == 67)
				scaleZ = buffer.readUnsignedShort(65280);
			else if(opcode == 68)
				mapSceneId = buffer.readUnsignedShort(dummy + 66943);
			else if(~opcode == -70)
				interactionMask = buffer.readUnsignedByte(false);
			else if(opcode == 70)
				offsetX = buffer.readSignedShort((byte) -126);
			else if(~opcode == -72)
				offsetY = buffer.readSignedShort((byte) -116);
			else if(opcode == 72)
				offsetZ = buffer.readSignedShort((byte) -106);
			else if(opcode == 73)
				hasAnimAlt = true;
			else if(~opcode == -75)
				hasNamedModels = true;
			else if(opcode == 75)
				shadowMode = buffer.readUnsignedByte(false);
			else if(opcode == 77) {
				// Opcode 77 reads a varbit id, a varp id and a count, then count + 1 child ids,
				// with 65535 mapped to -1 each time. A count of 2 reads three child ids, indexed 0
				// to 2.
				varbitId = buffer.readUnsignedShort(dummy + 66943);
				if(varbitId == 65535)
					varbitId = -1;
				varpId = buffer.readUnsignedShort(65280);
				if(65535 == varpId)
					varpId = -1;
				int count = buffer.readUnsignedByte(false);
				childDefIds = new int[1 + count];
				for(int i = 0; i <= count; i++) {
					childDefIds[i] = buffer.readUnsignedShort(65280);
					if(-65536 == ~childDefIds[i])
						childDefIds[i] = -1;
				}
			} else if(opcode == 78) {
				// Opcode 78 reads animationIndex as a short and animationId as a byte.
				animationIndex = buffer.readUnsignedShort(65280);
				animationId = buffer.readUnsignedByte(false);
			} else if(~opcode == -80) {
				// Opcode 79 reads two shorts and a byte, then a count-prefixed list of short ids
				// into childIds.
				ambientDelay = buffer.readUnsignedShort(65280);
				ambientWeight = buffer.readUnsignedShort(65280);
				animationId = buffer.readUnsignedByte(false);
				int count = buffer.readUnsignedByte(false);
				childIds = new int[count];
				for(int i = 0; ~count < ~i; i++)
					childIds[i] = buffer.readUnsignedShort(65280);
			}
			readCountB++;
			if(dummy != -1663)
				hasChildren((byte) -112);
		} catch(RuntimeException ex) {
			throw ErrorWrapper.wrap(ex,
					new StringBuffer("ia.I(").append(buffer != null ? "{...}" : "null")
							.append(',').append(dummy).append(',')
							.append(opcode).append(')').toString());
		}
	}

	/**
	 * Keeps at most one pending LocationChange per plane, layer, x and y. A later call for the
	 * same slot overwrites the new id, rotation, type and delays of the earlier one, and a new
	 * entry is registered with Overlay before it is appended.
	 */
	static final void queueSceneEntry(int newId, boolean valid, int x, int newRotation, int startDelay,
									  int plane, int y, int layer, int newType, int endDelay) {

		try {
			LocationChange entry = null;
			lookupCountC++;
			LocationChange node = (LocationChange) NodeList.locationChanges
					.first((byte) -90);
			while(node != null) {
				if(~node.plane == ~plane && layer == node.layer
						&& ~x == ~node.x && ~y == ~node.y) {
					entry = node;
					break;
				}
				node = (LocationChange) NodeList.locationChanges.next(-4);
			}
			if(entry == null) {
				entry = new LocationChange();
				entry.layer = layer;
				entry.y = y;
				entry.plane = plane;
				entry.x = x;
				Overlay.register(entry, 19813);
				NodeList.locationChanges.addLast(entry, 97);
			}
			entry.newId = newId;
			entry.newRotation = newRotation;
			entry.newType = newType;
			if(!valid)
				pushCachedBytes(null, 77, null, (byte) -89);
			entry.startDelay = startDelay;
			entry.endDelay = endDelay;
		} catch(RuntimeException ex) {
			throw ErrorWrapper.wrap(ex,
					new StringBuffer("ia.L(").append(newId).append(',').append(valid)
							.append(',').append(x).append(',').append(newRotation)
							.append(',').append(startDelay).append(',').append(plane)
							.append(',').append(y).append(',').append(layer)
							.append(',').append(newType).append(',').append(endDelay).append(')').toString());
		}
	}

	/**
	 * For a typed definition, returns whether the model archive has the first model of the given
	 * type, or true when that type is not listed. For an untyped one, only type 10 needs every
	 * listed model.
	 */
	final boolean areModelsLoaded(int type, int dummy) {
		try {
			if(dummy != 7533)
				cullFlag = -28;
			checkCount++;
			if(modelTypes != null) {
				for(int i = 0; ; i++) {
					// The loop ends and returns true only when no listed type matches.
					if(~i <= ~modelTypes.length)
						return true;
					if(~type == ~modelTypes[i])
						return ErrorWrapper.modelArchive.hasEntry(
								(modelIds[i]) & 0xffff, (byte) -10, 0);
				}
			}
			if(modelIds == null)
				return true;
			else if(~type != -11)
				return true;
			else {
				boolean loaded = true;
				for(int i = 0; ~i > ~modelIds.length; i++)
					loaded &= ErrorWrapper.modelArchive.hasEntry(
							(modelIds[i]) & 0xffff, (byte) -10, 0);

				return loaded;
			}
		} catch(RuntimeException ex) {
			throw ErrorWrapper.wrap(ex,
					new StringBuffer("ia.A(").append(type).append(',')
							.append(dummy).append(')').toString());
		}
	}

	/**
	 * Picks which child definition currently applies, using LocCache.getDefinition.
	 */
	final LocationDefinition getChildDefinition(int dummy) {

		boolean debug = client.flowFlag;
		try {
			lookupCount++;
			int index = -1;
			if(dummy != -20)
				buildBaseModel(true, (byte) -93, false, 40, -55);
			// The child index comes from the config value when varbitId is set, and otherwise
			// from settings via varpId; if both are -1 the index stays -1.
			if(varbitId == -1) {
				if(-1 != varpId) {
					index = StringDecoder.settings[varpId];
					if(debug == true)
						index = ConfigValues.get(varbitId, 1369);
				}
			} else
				index = ConfigValues.get(varbitId, 1369);
			// The index must fall inside childDefIds and point at a slot other than -1. For
			// example, index 1 with childDefIds {-1, 42} returns definition 42, while index 0 or 2
			// returns null.
			if(index >= 0 && childDefIds.length > index
					&& childDefIds[index] != -1)
				return LocCache.getDefinition(childDefIds[index], (byte) 126);
			return null;
		} catch(RuntimeException ex) {
			throw ErrorWrapper.wrap(ex,
					new StringBuffer("ia.K(").append(dummy).append(')')
							.toString());
		}
	}

	/**
	 * Returns whether the model archive has an entry for every listed model id, whatever its type.
	 * A definition with no models counts as loaded.
	 */
	final boolean allModelsLoaded(byte dummy) {
		try {
			cullCount++;
			if(modelIds == null)
				return true;
			boolean loaded = true;
			for(int i = 0; ~i > ~modelIds.length; i++)
				loaded &= ErrorWrapper.modelArchive.hasEntry(
						(modelIds[i]) & 0xffff, (byte) -10, 0);

			int check = -67 % ((-65 - dummy) / 50);
			return loaded;
		} catch(RuntimeException ex) {
			throw ErrorWrapper.wrap(ex,
					new StringBuffer("ia.B(").append(dummy)
							.append(')').toString());
		}
	}

	/**
	 * The defaults hold until opcodes overwrite them: 128 is unit scale, -1 marks an id as absent,
	 * and -1 in interactiveState and shadowMode tells computeFlags to derive them.
	 */
	public LocationDefinition() {
		animationId = 0;
		interactionMask = 0;
		animationIndex = -1;
		ambientDelay = 0;
		offsetX = 0;
		scaleX = 128;
		hasNamedModels = false;
		hollow = false;
		hasTransform = false;
		shadowMode = -1;
		mapIconId = -1;
		ambientLevel = 16;
		actions = new EncodedString[5];
		offsetY = 0;
		castsShadow = true;
		sizeY = 1;
		ambientWeight = 0;
		offsetZ = 0;
		flatShaded = false;
		mapSceneId = -1;
		blocksPath = true;
		sizeX = 1;
		hasAnimAlt = false;
		scaleY = 128;
		name = VariantTable.defaultName;
		isSolid = true;
		contrast = 0;
		varpId = -1;
		mirrorFlag = false;
		varbitId = -1;
		interactiveState = -1;
		ambientOffset = 0;
		scaleZ = 128;
	}

	int[] childIds;
	/**
	 * Child definition ids from opcode 77, indexed by the varbit or varp value, with -1 for an
	 * empty slot.
	 */
	int[] childDefIds;
	private int[] modelIds;
	/**
	 * When set, runs parallel to modelIds, with one type per model. When null, the definition is
	 * untyped.
	 */
	private int[] modelTypes;
	boolean isSolid;
	/**
	 * Shifted left by 10 to form the model cache keys.
	 */
	int locationId;
	private int[] recolorFrom;
	private int[] recolorTo;
	int animationIndex;
	boolean hasTransform;
	boolean hollow;
	boolean hasNamedModels;
	static NodeHashTable pendingNormalRequests = new NodeHashTable(4096);
	EncodedString[] actions;
	int mapIconId;
	/**
	 * Each counter is incremented on entry to the method it counts.
	 */
	static int readCount;
	static int readCountB;
	static int checkCount;
	static int checkCountB;
	static int lookupCount;
	static int lookupCountC;
	static int lookupsA;
	static int compositeCount;
	static int buildCount;
	static int updateCount2;
	static int cullCount;
	static int drawCount2;
	static int skipCount;
	EncodedString name;
	int mapIcon = -1;
	int ambientDelay;
	private int ambientOffset;
	private int scaleX;
	private int scaleY;
	private int scaleZ;
	int sizeX;
	boolean castsShadow;
	int shadowMode;
	int ambientLevel;
	int animationId;
	int ambientWeight;
	boolean hasAnimAlt;
	int mapSceneId;
	boolean blocksPath;
	int interactiveState;
	int sizeY;
	private int varpId;
	/**
	 * -1 means unset. When varbitId is set, it is used in preference to varpId.
	 */
	private int varbitId;
	private boolean flatShaded;
	private int offsetX;
	private int offsetY;
	private int offsetZ;
	/**
	 * Holds five times the signed byte read by opcode 39.
	 */
	private int contrast;
	static int unusedA;
	static int npcCount;
	static EncodedString keyStringA = StringDecoder.buildEncodedText(-11538, "(Udns");
	static EncodedString keyStringB = StringDecoder.buildEncodedText(-11538, "blaugr-Un:");
	static EncodedString keyStringC;
	/**
	 * Combined by exclusive-or with the rotation-above-3 test to choose mirrored models.
	 */
	private boolean mirrorFlag;
	int interactionMask;
	static Renderer renderer;
	static int cullFlag;
	static int unusedC = 0;
	static long timestamp;
	static int keyWriteIndex;
	static ImageBuffer titleLeft;
	static EncodedString captionText;

	static {
		cullFlag = 0;
		unusedA = 0;
		keyStringC = StringDecoder.buildEncodedText(-11538, ": ");
		timestamp = 0L;
		npcCount = 0;
	}

}
