/*
 * Handles scrollbar input for a widget, copies one rotated 8 by 8 block of map tiles from a tile
 * stream into a region, eases the camera toward a tile and turns it to face a focus tile, acts on
 * clicks of interface buttons by content type, and draws the fullscreen interface frame. The
 * methods share state only through static fields, here and in other classes. Examples are the
 * dirty flags for chat and groups, and the drag margin and pressed-bar flag that one scrollbar
 * call leaves for the next. Each method catches any RuntimeException and rethrows it through
 * ErrorWrapper.wrap, with a text listing the method's arguments.
 */
import java.awt.Graphics;

final class SceneHelper {

	/**
	 * The pointer is tested against three areas in order: the up arrow (the top 16 by 16 square at
	 * x, top), then the down arrow (the bottom 16 by 16 square), then the track between them.
	 * Every path ends with the clamp in the finally block.
	 */
	static final void handleScrollbarDrag(int length, final int pointerY, final int pointerX, final int contentHeight, final byte b, Widget widget, final int x, final int layer, final int top) {
		boolean flowFlag = client.flowFlag;
		try {
			// If the previous call left the thumb pressed, the track's hit area widens by 32
			// pixels on each side. A drag then keeps going when the pointer drifts sideways off
			// the 16-pixel bar.
			if (Scrollbar.pressedBar) {
				ScrollMetrics.dragMargin = 32;
				if (flowFlag) {
					ScrollMetrics.dragMargin = 0;
				}
			} else {
				ScrollMetrics.dragMargin = 0;
			}
			SceneHelper.scrollCount++;
			// The flag is cleared before the tests, so it stays true only if this call lands in
			// the track.
			Scrollbar.pressedBar = false;
			// Inside the up arrow, the content scrolls up 4 pixels per held cycle, so 3 held
			// cycles move it 12 pixels.
			if (~x >= ~pointerX && pointerX < x + 16 && pointerY >= top && 16 + top > pointerY) {
				widget.scrollPosition -= Npc.heldCycles * 4;
				if (layer == 1) {
					GroupCache.dirty = true;
				}
				// The chat area is marked for redraw only for layers 2 and 3, and layer 1 marks
				// the group cache instead. For any other layer the call ends here.
				if (layer != 2 && ~layer != -4) {
					// throws an ArithmeticException for an invalid check byte
					int guard = -61 / ((b - -67) / 59);
					return;
				}
				Overlays.chatDirty = true;
				if (!flowFlag) {
					int guard = -61 / ((b - -67) / 59);
					return;
				}
			}
			// True when the pointer is outside the down arrow, which spans x to x + 15 and top +
			// length - 16 to top + length - 1.
			if (~pointerX > ~x || ~(x - -16) >= ~pointerX || pointerY < top - -length - 16 || pointerY >= top - -length) {
				// Leaves without scrolling unless the pointer is in the track, between the two
				// arrows and within dragMargin of the bar, and the button has been held for at
				// least one cycle.
				if (-ScrollMetrics.dragMargin + x > pointerX || ~pointerX <= ~(16 + (x + ScrollMetrics.dragMargin)) || top - -16 > pointerY || pointerY >= -16 + top + length || Npc.heldCycles <= 0) {
					int guard = -61 / ((b - -67) / 59);
					return;
				}
				Scrollbar.pressedBar = true;
				// The thumb is sized by the visible fraction of the content. With length 100 and
				// contentHeight 400 this is 68 * 100 / 400 = 17, and it is never smaller than 8.
				int barLength = (-32 + length) * length / contentHeight;
				if (layer == 2 || ~layer == -4) {
					Overlays.chatDirty = true;
				}
				if (layer == 1) {
					GroupCache.dirty = true;
				}
				if (~barLength > -9) {
					barLength = 8;
				}
				// Maps the thumb centre within the usable track onto the scroll range. With length
				// 100, contentHeight 400 and barLength 17, the track is 51 pixels, so a pointer
				// 24 pixels below top gives 0 and one 75 below gives 300.
				widget.scrollPosition = (contentHeight + -length) * (-(barLength / 2) + (-top + pointerY) - 16) / (-barLength + (length - 32));
				if (!flowFlag) {
					int guard = -61 / ((b - -67) / 59);
					return;
				}
			}
			// The down-arrow case scrolls by the same 4 pixels per held cycle as the up arrow, in
			// the other direction.
			widget.scrollPosition += 4 * Npc.heldCycles;
			if (layer == 2 || ~layer == -4) {
				Overlays.chatDirty = true;
			}
			if (layer == 1) {
				GroupCache.dirty = true;
			}
			int guard = -61 / ((b - -67) / 59);
			return;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e,
					new StringBuffer("bb.G(").append(length).append(',').append(pointerY).append(',').append(pointerX).append(',')
					.append(contentHeight).append(',').append(b).append(',').append(widget != null ? "{...}" : "null").append(',')
					.append(x).append(',').append(layer).append(',').append(top).append(')').toString());
		} finally {
			// Whatever moved it, the view stays inside the content: 0 to its height less the view's.
			widget.scrollPosition = Math.max(0, Math.min(contentHeight - length, widget.scrollPosition));
		}
	}

	/**
	 * Clears one collision flag over the 8 by 8 destination block of plane. It then reads the tile
	 * stream and writes the chosen source block into the destination at blockX, blockY, turned by
	 * rotation.
	 */
	static final void renderTileRegion(final int blockY, final int b, final int sourceBlockX, final int sourcePlane, final int plane, final int blockX, final int sourceBlockY, final int rotation, final byte[] dataBuffer, final CollisionMap[] collisionMaps) {
		boolean flowFlag = client.flowFlag;
		try {
			if (b != 13941) {
				SceneHelper.renderTileRegion(53, -59, 8, -121, -68, -3, -42, -91, null, null);
			}
			// The mask is applied only where blockX + dx lies in 1 to 102, and likewise for y.
			// Edge columns and rows 0 and 103 are never touched, and cells past them are never
			// indexed.
			for (int dx = 0; ~dx > -9; dx++) {
				for (int dy = 0; ~dy > -9; dy++) {
					if (~(blockX + dx) < -1 && ~(dx + blockX) > -104 && blockY + dy > 0 && dy + blockY < 103) {
						// -16777217 has every bit set except 0x1000000, so this step removes just
						// that one flag from the cell.
						collisionMaps[plane].flags[blockX + dx][dy + blockY] = HuffmanCodec.and(collisionMaps[plane].flags[blockX + dx][dy + blockY], -16777217);
					}
				}
			}
			SceneHelper.frameTick++;
			// The stream holds 4 * 64 * 64 = 16384 tile records. Each one is read once by the
			// loops below.
			Buffer tileStream = new Buffer(dataBuffer);
			// Every tile of all 4 planes is read in order, so the stream stays aligned. Only tiles
			// of plane sourcePlane inside the 8 by 8 block at (sourceBlockX, sourceBlockY) are
			// applied. All others are read with -1 targets and dropped.
			for (int currentPlane = 0; ~currentPlane > -5; currentPlane++) {
				for (int tileX = 0; tileX < 64; tileX++) {
					for (int tileY = 0; tileY < 64; tileY++) {
						if (~sourcePlane == ~currentPlane && tileX >= sourceBlockX && sourceBlockX + 8 > tileX && tileY >= sourceBlockY && sourceBlockY + 8 > tileY) {
							// The low 3 bits give the tile's place within the block, rotated by
							// rotation, before the base offsets are added.
							int destX = blockX + ModelTables.rotateTileX(rotation, false, tileX & 7, tileY & 7);
							int destY = blockY + ActionQueue.rotateTileY(tileX & 7, tileY & 7, rotation, false);
							AudioResampler.readTileData(destX, rotation, tileStream, b ^ 0xffffc9c1, destY, 0, 0, plane);
							if (flowFlag) {
								AudioResampler.readTileData(-1, 0, tileStream, -116, -1, 0, 0, 0);
							}
						} else {
							AudioResampler.readTileData(-1, 0, tileStream, -116, -1, 0, 0, 0);
						}
					}
				}
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e,
					new StringBuffer("bb.A(").append(blockY).append(',').append(b).append(',').append(sourceBlockX).append(',')
					.append(sourcePlane).append(',').append(plane).append(',').append(blockX).append(',').append(sourceBlockY).append(',')
					.append(rotation).append(',').append(dataBuffer != null ? "{...}" : "null").append(',')
					.append(collisionMaps != null ? "{...}" : "null").append(')').toString());
		}
	}

	/**
	 * Moves the camera position one step toward the centre of the camera tile, then turns yaw and
	 * pitch one step toward the focus tile. It is called once per tick, so the motion spreads over
	 * many calls.
	 */
	static final void updateCamera(final int xPos) {
		try {
			SceneHelper.cameraTick++;
			int targetY = 64 + GameState.cameraTileY * 128;
			int targetX = 64 + MusicDevice.cameraTileX * 128;
			// The target height is the ground height at the target tile's centre, less
			// cameraHeight.
			int targetHeight = Heights.getHeight((byte) -121, Player.plane, targetX, targetY) - cameraHeight;
			if (~targetX < ~ViewState.cameraX) {
				// Each axis moves by cameraMoveStep plus moveSpeed thousandths of the remaining
				// distance, then is clamped so it never passes the target. A tile coordinate of 10
				// gives a target of 10 * 128 + 64 = 1344, the tile centre.
				ViewState.cameraX += ScreenState.cameraMoveStep + CameraConfig.moveSpeed * (targetX - ViewState.cameraX) / 1000;
				if (targetX < ViewState.cameraX) {
					ViewState.cameraX = targetX;
				}
			}
			if (~targetHeight < ~GameState.cameraZ) {
				GameState.cameraZ += CameraConfig.moveSpeed * (targetHeight - GameState.cameraZ) / 1000 + ScreenState.cameraMoveStep;
				if (targetHeight < GameState.cameraZ) {
					GameState.cameraZ = targetHeight;
				}
			}
			// Decreasing moves use the same rule as increasing ones, and clamp from the other
			// side.
			if (~ViewState.cameraX < ~targetX) {
				ViewState.cameraX -= ScreenState.cameraMoveStep - -(CameraConfig.moveSpeed * (ViewState.cameraX - targetX) / 1000);
				if (targetX > ViewState.cameraX) {
					ViewState.cameraX = targetX;
				}
			}
			if (~Hashing.cameraY > ~targetY) {
				Hashing.cameraY += ScreenState.cameraMoveStep - -(CameraConfig.moveSpeed * (-Hashing.cameraY + targetY) / 1000);
				if (~Hashing.cameraY < ~targetY) {
					Hashing.cameraY = targetY;
				}
			}
			if (GameState.cameraZ > targetHeight) {
				GameState.cameraZ -= (GameState.cameraZ - targetHeight) * CameraConfig.moveSpeed / 1000 + ScreenState.cameraMoveStep;
				if (~targetHeight < ~GameState.cameraZ) {
					GameState.cameraZ = targetHeight;
				}
			}
			// targetX and targetY are reused for the look-at point. This happens only after every
			// position step that compares against them has run.
			targetX = 64 + NodeHashTable.focusX * 128;
			if (Hashing.cameraY > targetY) {
				Hashing.cameraY -= ScreenState.cameraMoveStep + CameraConfig.moveSpeed * (Hashing.cameraY - targetY) / 1000;
				if (Hashing.cameraY < targetY) {
					Hashing.cameraY = targetY;
				}
			}
			targetY = UnderlayDefinition.focusY * 128 + 64;
			targetHeight = Heights.getHeight((byte) -125, Player.plane, targetX, targetY) - FrameClock.focusHeight;
			int deltaHeight = targetHeight - GameState.cameraZ;
			int deltaY = targetY - Hashing.cameraY;
			int deltaX = targetX - ViewState.cameraX;
			// This is the horizontal distance only. The pitch below is the angle of the height
			// difference over it.
			int distance = (int) Math.sqrt(deltaX * deltaX - -(deltaY * deltaY));
			// 325.949 is about 2048 / (2 * pi), so angles are measured in 2048 units per full turn
			// and masked into 0 to 2047. A 45 degree slope gives about 0.785 * 325.949 = 256.
			int dstPitch = (int) (Math.atan2(deltaHeight, distance) * 325.949) & 0x7ff;
			// Together with the check below, this keeps the target pitch within 128 to 383.
			if (dstPitch < 128) {
				dstPitch = 128;
			}
			int dstYaw = (int) (-325.949 * Math.atan2(deltaX, deltaY)) & 0x7ff;
			if (~dstPitch < -384) {
				dstPitch = 383;
			}
			int diffYaw = -ActorInfo.cameraYaw + dstYaw;
			// Wraps the yaw difference into -1024 to 1024, so the camera turns the short way. With
			// yaw 100 and target 2000, 1900 becomes -148, a turn of 148 the other way.
			if (~diffYaw < -1025) {
				diffYaw -= 2048;
			}
			if (~diffYaw > 1023) {
				diffYaw += 2048;
			}
			// A positive difference turns by turnStep plus turnSpeed thousandths of it, masked
			// back into 0 to 2047.
			if (~diffYaw < -1) {
				ActorInfo.cameraYaw += TickValues.turnSpeed * diffYaw / 1000 + CameraTiming.turnStep;
				ActorInfo.cameraYaw &= 0x7ff;
			}
			if (xPos <= 0) {
				return;
			}
			if (diffYaw < 0) {
				ActorInfo.cameraYaw -= CameraTiming.turnStep - -(TickValues.turnSpeed * -diffYaw / 1000);
				ActorInfo.cameraYaw &= 0x7ff;
			}
			// Pitch is eased by the same step rule and clamped at dstPitch, so it never passes the
			// target.
			if (dstPitch > ViewAngles.pitch) {
				ViewAngles.pitch += CameraTiming.turnStep + TickValues.turnSpeed * (dstPitch - ViewAngles.pitch) / 1000;
				if (ViewAngles.pitch > dstPitch) {
					ViewAngles.pitch = dstPitch;
				}
			}
			if (ViewAngles.pitch > dstPitch) {
				ViewAngles.pitch -= TickValues.turnSpeed * (ViewAngles.pitch - dstPitch) / 1000 + CameraTiming.turnStep;
				if (ViewAngles.pitch < dstPitch) {
					ViewAngles.pitch = dstPitch;
				}
			}
			// Recomputes the difference after the turn, wrapped the same way, to see whether the
			// step crossed the target.
			int remainingYaw = dstYaw + -ActorInfo.cameraYaw;
			if (remainingYaw > 1024) {
				remainingYaw -= 2048;
			}
			if (~remainingYaw > 1023) {
				remainingYaw += 2048;
			}
			// snap to the target yaw once the turn has overshot it
			if ((~remainingYaw <= -1 || ~diffYaw >= -1) && (remainingYaw <= 0 || ~diffYaw <= -1)) {
				return;
			}
			// Reached only when the sign flipped. For example, a yaw of 0 with target 10 and a
			// step of 15 lands on 15, leaving -5, so the yaw is set to exactly 10.
			ActorInfo.cameraYaw = dstYaw;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("bb.C(").append(xPos).append(')').toString());
		}
	}

	private static EncodedString contactText = StringDecoder.buildEncodedText(-11538, "Please contact customer support)3");
	/**
	 * Holds 100 slots and is cleared to null by clearReferences.
	 */
	static EncodedString[] chatNames = new EncodedString[100];
	static int levelCount = 3;
	static EncodedString tooltipSuffix = StringDecoder.buildEncodedText(-11538, " )2> @lre@");
	private static EncodedString redPrefix = StringDecoder.buildEncodedText(-11538, "red:");
	static int[] cachedBuffer;
	/**
	 * Each call of drawFrame increments it.
	 */
	static int renderCount;
	static int fillColor = 127;
	static EncodedString defaultLabel;
	static EncodedString mapMarkerText = StringDecoder.buildEncodedText(-11538, "mapmarker");
	static int modeFlag = 1;
	static EncodedString backLabel = StringDecoder.buildEncodedText(-11538, "backvmid3");
	/**
	 * Each call of handleContentButton increments it.
	 */
	static int packetCount;
	static EncodedString activeLabel;
	static int delay;
	/**
	 * Each call of renderTileRegion increments it.
	 */
	static int frameTick;
	static MusicDevice musicDevice;
	/**
	 * Each call of handleScrollbarDrag increments it.
	 */
	static int scrollCount;
	/**
	 * updateCamera subtracts it from the ground height to get the camera's target height.
	 */
	static int cameraHeight;
	/**
	 * drawFrame resets it to 0 on every frame.
	 */
	static int pendingState;
	/**
	 * Each call of resetState increments it.
	 */
	static int resetCount;
	/**
	 * Each call of updateCamera increments it.
	 */
	static int cameraTick;

	/**
	 * Runs the action for a clicked widget's content type. It returns true only for 205 and 326
	 * and false for every other type, including those that open a prompt or change appearance.
	 */
	static final boolean handleContentButton(final byte b, Widget widget) {
		try {
			SceneHelper.packetCount++;
			final int contentType = widget.contentType;
			// Content types 201 and 202 open a text prompt, with input modes 1 and 2, only while
			// FriendListStatus.state is 2. Each clears the input and resets the cursor.
			if (FriendListStatus.state == 2) {
				if (~contentType == -202) {
					Heights.inputMode = 1;
					HuffmanCodec.promptTitle = Widget.promptTextCopy;
					InputState.active = true;
					PromptState.cursor = 0;
					HuffmanCodec.promptInput = HuffmanCodec.emptyString;
					Overlays.chatDirty = true;
				}
				if (contentType == 202) {
					Heights.inputMode = 2;
					HuffmanCodec.promptTitle = EntityUpdater.deleteFriendPrompt;
					Overlays.chatDirty = true;
					PromptState.cursor = 0;
					InputState.active = true;
					HuffmanCodec.promptInput = HuffmanCodec.emptyString;
				}
			}
			// 205 returns at once, so none of the checks below run for it.
			if (~contentType == -206) {
				GameState.countdown = 250;
				return true;
			}
			// Unlike 201 and 202, prompts 501 and 502 open whatever the friend list state is.
			if (~contentType == -502) {
				PromptState.cursor = 0;
				Heights.inputMode = 4;
				Overlays.chatDirty = true;
				HuffmanCodec.promptTitle = PromptTable.thirdPrompt;
				HuffmanCodec.promptInput = HuffmanCodec.emptyString;
				InputState.active = true;
			}
			if (contentType == 502) {
				Overlays.chatDirty = true;
				PromptState.cursor = 0;
				Heights.inputMode = 5;
				InputState.active = true;
				HuffmanCodec.promptInput = HuffmanCodec.emptyString;
				HuffmanCodec.promptTitle = ViewState.fourthPrompt;
			}
			// Codes 300 to 313 cycle the kit of body part (contentType - 300) / 2: 301 moves part 0
			// forward and 302 part 1 back. Codes 314 to 323 do the same for the colours from 314.
			if (~contentType <= -301 && ~contentType >= -314) {
				final int bodyPart = (-300 + contentType) / 2;
				SettingsPanel.appearance.cycleKit(bodyPart, (contentType & 1) == 1, 14);
			}
			// The colour codes pair up the same way as the kits: an odd code steps forward, so 315
			// moves colour 0 forward and 316 moves colour 0 back.
			if (~contentType <= -315 && ~contentType >= -324) {
				final int colorPart = (contentType - 314) / 2;
				SettingsPanel.appearance.cycleColor(-94, ~(contentType & 1) == -2, colorPart);
			}
			// Any b other than 'X' calls clearReferences with 42. Since 42 is not -94, only
			// backLabel is cleared.
			if (b != 'X') {
				SceneHelper.clearReferences((byte) 42);
			}
			if (~contentType == -325) {
				SettingsPanel.appearance.setFemale(false, (byte) -110);
			}
			if (contentType == 325) {
				SettingsPanel.appearance.setFemale(true, (byte) -110);
			}
			// 326 sends opcode 231 followed by the encoded appearance, and returns true.
			if (~contentType == -327) {
				TickValues.sendCount++;
				Connection.out.putOpcode(b + 11365, 231);
				SettingsPanel.appearance.encode(b ^ 0x58, Connection.out);
				return true;
			}
			if (contentType == 620) {
				OptionState.toggled = !OptionState.toggled;
			}
			// Codes 601 to 613 close all dialogs first, whether or not a report is sent.
			if (~contentType <= -602 && ~contentType >= -614) {
				Dialogs.closeAll(123);
				// A message is sent only when reportedName is non-empty. It carries the name,
				// contentType - 601 (0 to 12) and the toggled flag.
				if (~HuffmanCodec.reportedName.getLength(b ^ 0xfffff398) < -1) {
					Connection.out.putOpcode(11453, 202);
					PacketStats.sentCount++;
					Connection.out.writeLong(HuffmanCodec.reportedName.toLong((byte) 102), false);
					Connection.out.writeByte(-601 + contentType, (byte) -128);
					Connection.out.writeByte(OptionState.toggled ? 1 : 0, (byte) -128);
				}
			}
			return false;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e,
					new StringBuffer("bb.F(").append(b).append(',').append(widget != null ? "{...}" : "null").append(')')
					.toString());
		}
	}

	static {
		// These fields are initialised in text order before this block runs, so contactText and
		// redPrefix are already built when they are copied.
		SceneHelper.activeLabel = SceneHelper.contactText;
		SceneHelper.defaultLabel = SceneHelper.redPrefix;
	}

	/**
	 * Prepares and draws the fullscreen interface, and the sidebar if one is set, into the main
	 * buffer. It then adds the tooltip or menu extras and copies the buffer to the canvas.
	 */
	static final void drawFrame(final int key) {
		try {
			Tilemap.prepareLayer(key + 29378, InterfaceState.fullscreenInterfaceId);
			SceneHelper.renderCount++;
			if (key != ~UnderlayDefinition.fullscreenSidebarId) {
				Tilemap.prepareLayer(key + 29378, UnderlayDefinition.fullscreenSidebarId);
			}
			pendingState = 0;
			ActorInfo.mainBuffer.activate((byte) 90);
			Player.cycleValue = Codec.next(Player.cycleValue);
			Raster.refresh();
			Renderer.drawInterface(0, InterfaceState.fullscreenInterfaceId, 503, (byte) -5, 0, 0, 765);
			// -1 means no sidebar, so only the main interface is drawn.
			if (UnderlayDefinition.fullscreenSidebarId != -1) {
				Renderer.drawInterface(0, UnderlayDefinition.fullscreenSidebarId, 503, (byte) -5, 0, 0, 765);
			}
			// With no menu open, the tooltip is drawn and LocCache is flushed. With a menu open,
			// only drawExtras runs.
			if (!ScreenState.menuOpen) {
				EffectQueue.drawFrameTooltip(false);
				LocCache.flush(4);
				if (client.flowFlag) {
					Renderer.drawExtras(-1);
				}
			} else {
				Renderer.drawExtras(-1);
			}
			try {
				final Graphics graphics = GameFrame.canvas.getGraphics();
				ActorInfo.mainBuffer.draw(0, 0, graphics, 0);
			} catch (Exception exception) {
				GameFrame.canvas.repaint();
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("bb.D(").append(key).append(')').toString());
		}
	}

	/**
	 * Always clears backLabel. Only b equal to -94 clears the other static references as well.
	 */
	public static void clearReferences(final byte b) {
		try {
			SceneHelper.backLabel = null;
			if (b != -94) {
				return;
			}
			SceneHelper.defaultLabel = null;
			SceneHelper.redPrefix = null;
			SceneHelper.tooltipSuffix = null;
			SceneHelper.chatNames = null;
			SceneHelper.musicDevice = null;
			SceneHelper.mapMarkerText = null;
			SceneHelper.activeLabel = null;
			SceneHelper.contactText = null;
			SceneHelper.cachedBuffer = null;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("bb.B(").append(b).append(')').toString());
		}
	}

	/**
	 * Any i other than 1023 draws a frame first. The entity update buffer is then cleared and the
	 * call counted.
	 */
	static final void resetState(final int i) {
		try {
			if (i != 1023) {
				SceneHelper.drawFrame(89);
			}
			EntityUpdater.buffer.clear((byte) -56);
			SceneHelper.resetCount++;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("bb.E(").append(i).append(')').toString());
		}
	}

	/**
	 * Cycles elapsed since the last frame, by which moving effects advance.
	 */
	static int tick;
	static Object cachedScene;
}
