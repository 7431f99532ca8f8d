/**
 * Abstract base for a song player whose subclasses supply start, step, stop, fade, volume and
 * close hooks, bundled with static client routines that share the static fields declared here. The
 * static routines clear cached statics, read a length-prefixed encoded string from a Buffer,
 * redraw the minimap image and its map markers, and apply one numbered setting to volume,
 * image-factor and display fields. Each routine counts its calls in a static counter. Each routine
 * rethrows any RuntimeException as whatever ErrorWrapper.wrap returns, tagged with a short label
 * and the argument values.
 */
abstract class MusicDevice
{
	static SpriteFrame[]                       objectSlots;
	static int                                 initState       = 0;
	static Buffer[]                            playerSlots     = new Buffer[2048];
	/**
	 * Filled by the static block with 25 entries. Indices 0 to 20 and 22 are true, while 21, 23
	 * and 24 stay false. Set to null by readCompressedText when check is not -1, and by
	 * clearCaches above 116.
	 */
	static boolean[]                           validOps;
	static int                                 readCompressedTextCalls;
	static int                                 cameraTileX;
	static EncodedString                       labelAttack     = StringDecoder
			.buildEncodedText(
					-11538,
					"Angreifen");
	private static EncodedString               millionText      = StringDecoder
			.buildEncodedText(-11538, "M");
	/**
	 * Starts as the very same object as millionText. clearCaches nulls both fields, so neither
	 * keeps the text alive after a call above 116.
	 */
	static EncodedString                       millionSuffix          = millionText;
	static boolean                             ready           = false;
	static boolean                             paused          = false;
	static int                                 applySettingCalls;
	static int                                 updateAllCalls;
	static int                                 drawMinimapCalls;
	static int                                 stepIndex       = 0;
	private static EncodedString               loggedInText          = StringDecoder
			.buildEncodedText(
					-11538,
					"Your account is already logged in)3");
	/**
	 * Shares its object with loggedInText at class load. Both are nulled on every clearCaches
	 * call.
	 */
	static EncodedString                       errorText       = loggedInText;
	static int                                 stopMusicCalls;
	static EncodedString                       titleText;
	static EncodedString                       captionText;
	static EncodedString                       promptText;
	abstract void startSong(byte[] data, boolean loop, int offset, int volume);

	abstract void step(int value);

	abstract void stopSong(byte event);

	public MusicDevice() {
	}

	static {
		boolean[] valid = new boolean[25];
		valid[0] = true;
		valid[1] = true;
		valid[2] = true;
		valid[3] = true;
		valid[4] = true;
		valid[5] = true;
		valid[6] = true;
		valid[7] = true;
		valid[8] = true;
		valid[9] = true;
		valid[10] = true;
		valid[11] = true;
		valid[12] = true;
		valid[13] = true;
		valid[14] = true;
		valid[15] = true;
		valid[16] = true;
		valid[17] = true;
		valid[18] = true;
		valid[19] = true;
		valid[20] = true;
		// Index 21 is skipped on purpose, so it keeps the default false.
		valid[22] = true;
		validOps = valid;
	}

	public static void clearCaches(int value) {
		try {
			loggedInText = null;
			errorText = null;
			labelAttack = null;
			objectSlots = null;
			// Values up to 116 clear only the four fields above and keep the player slots, millionSuffix,
			// millionText and validOps.
			if (value <= 116) {
				return;
			}
			playerSlots = null;
			millionSuffix = null;
			millionText = null;
			validOps = null;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "hc.F(" + value + ')');
		}
	}

	abstract void fadeStep(byte kind, int from, int offset);

	/**
	 * Values of 2 or less recurse once with 88, which runs the body again and then returns. For
	 * example, updateAll(1) flushes, resets and rebuilds colorTable twice and adds 2 to
	 * updateAllCalls.
	 */
	static final void updateAll(byte value) {
		try {
			Scene.handler.flush((byte) 90);
			InputState.device.reset(0, 0);
			updateAllCalls++;
			Palette.colorTable = ArrayUtil.rebuild(Palette.colorTable);
			if (value > 2) {
				return;
			} else {
				updateAll((byte) 88);
			}
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "hc.C(" + value + ')');
		}
	}

	abstract void close(byte key);

	final static EncodedString readCompressedText(Buffer buffer, int check, int maxLength) {
		try {
			readCompressedTextCalls++;

			try {
				// Any check other than -1 drops validOps before the text is read.
				if (check != -1) {
					validOps = null;
				}

				EncodedString text = new EncodedString();
				text.length = buffer.readSmart((byte) -81);
				// The double complement swaps the comparison, so this reads maxLength <
				// text.length. A smart value of 300 with maxLength 80 gives an 80-byte string; a
				// value of 50 stays at 50.
				if (~maxLength > ~text.length) {
					text.length = maxLength;
				}

				text.bytes = new byte[text.length];
				// The position grows by the count that decode returns. If decode throws, the
				// compound assignment never stores, so position is left where readSmart put it.
				buffer.position += IdentityKit.decoder.decode(buffer.data, text.length, 0, text.bytes, buffer.position, -1);
				return text;
			} catch (Exception error) {
				// Any failure, checked or unchecked, yields the shared Requests.fallbackText
				// instead of a partial string.
				return Requests.fallbackText;
			}
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex,
					"hc.G(" + (buffer != null ? "{...}" : "null") + ',' + check + ','
							+ maxLength + ')');
		}
	}

	static final void stopMusic(int value) {
		try {
			stopMusicCalls++;
			int remainder = -39 % ((value - 33) / 58);
			EncodedString.playSong(2037, false, null, 0);
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "hc.D(" + value + ')');
		}
	}

	static final void drawMinimap(byte check, int plane) {
		// The flag is read once, so it stays fixed for the whole redraw.
		boolean flow = client.flowFlag;

		try {
			drawMinimapCalls++;
			int[] pixels = MapImages.minimap.pixels;
			int length = pixels.length;

			// with the flow flag set the body runs once before the bounds are tested
			int index = 0;
			if (flow || length > index) {
				do {
					pixels[index] = 0;
					index++;
				} while (length > index);
			}

			// The test ~y > -104 means y < 103, so rows 1 to 102 are drawn. Since 52736 = 103 *
			// 512, y = 1 starts at 24628 + 102 * 2048 = 233524. Higher y lands higher in the
			// 512-wide image, each tile is four pixel rows tall, and x advances four pixels per
			// tile.
			for (int y = 1; ~y > -104; y++) {
				int offset = 24628 + (52736 - 512 * y) * 4;

				for (int x = 1; x < 103; x++) {
					// A tile is drawn from its own plane only when bits 0x18 are clear. Below
					// plane 3, a set bit 8 on the plane above also draws that upper tile at the
					// same spot.
					if ((OverlayDefinition.tileSettings[plane][x][y] & 0x18) == 0) {
						Npc.scene.drawMinimapTile(pixels, offset, 512, plane, x, y);
					}

					if (~plane > -4 && (OverlayDefinition.tileSettings[plane + 1][x][y] & 8) != 0) {
						Npc.scene.drawMinimapTile(pixels, offset, 512, plane + 1, x, y);
					}

					offset += 4;
				}
			}

			MapImages.minimap.setAsTarget();
			// shift distances are taken modulo 32: the first two come to 8 and 16
			int wallColor = (-10 + (int) (Math.random() * 20.0D) + 238 << -838501336)
					+ (228 + (int) (Math.random() * 20.0D) << 1375075344)
					+ (238 + (int) (20.0D * Math.random())) - 10;
			// The shift of 2143047344 also reduces to 16, so this value sits in bits 16 to 23 with
			// 228 to 247 there.
			int doorColor = -10 + ((int) (20.0D * Math.random()) + 238) << 2143047344;

			// This second pass runs after setAsTarget and applies the same two plane tests as the
			// pixel pass.
			for (int y = 1; y < 103; y++) {
				for (int x = 1; x < 103; x++) {
					if ((OverlayDefinition.tileSettings[plane][x][y] & 0x18) == 0) {
						Mob.drawMinimapTile(1850, plane, x, wallColor, doorColor, y);
					}

					if (plane < 3 && (8 & OverlayDefinition.tileSettings[plane + 1][x][y]) != 0) {
						Mob.drawMinimapTile(1850, plane + 1, x, wallColor, doorColor, y);
					}
				}
			}

			// Markers are rebuilt from zero on each call, and the count indexes the three marker
			// arrays.
			ClientState.markerCount = 0;
			if (check < 24) {
				playerSlots = null;
			}

			for (int x = 0; x < 104; x++) {
				for (int y = 0; y < 104; y++) {
					// Markers scan all 104 x 104 tiles of Player.plane, not the plane argument.
					int key = Npc.scene.getFloorDecorationUid(Player.plane, x, y);
					if (key != 0) {
						// The shift amount reduces to 14 modulo 32, so bits 14 to 28 of the key
						// select the definition.
						int icon = LocCache.getDefinition(0x7fff & key >> -1684965490, (byte) 127).mapIcon;
						if (icon >= 0) {
							int markerY = y;
							int markerX = x;
							// Icons 22, 29, 34, 36, 46, 47 and 48 stay on their own tile; every
							// other icon is nudged.
							if (~icon != -23 && icon != 29 && ~icon != -35
									&& ~icon != -37 && ~icon != -47
									&& ~icon != -48 && icon != 48) {
								int[][] flags = MenuSprite.collisionMaps[Player.plane].flags;

								// nudge the marker up to three tiles in random directions the flags allow
								for (int stepCount = 0; stepCount < 10; stepCount++) {
									int direction = (int) (Math.random() * 4.0D);
									if (direction == 0 && ~markerX < -1 && markerX > -3 + x
											&& (flags[markerX - 1][markerY] & 0x1280108) == 0) {
										--markerX;
									}

									if (~direction == -2 && markerX < 103 && markerX < x + 3
											&& (flags[markerX + 1][markerY] & 0x1280180) == 0) {
										++markerX;
									}

									if (~direction == -3 && markerY > 0 && markerY > -3 + y
											&& (flags[markerX][markerY - 1] & 0x1280102) == 0) {
										--markerY;
									}

									if (direction == 3 && ~markerY > -104 && 3 + y > markerY
											&& (0x1280120 & flags[markerX][markerY + 1]) == 0) {
										++markerY;
									}
								}
							}

							SharedState.markerSprites[ClientState.markerCount] = ErrorHandler.icons[icon];
							MapRenderer.markerX[ClientState.markerCount] = markerX;
							NodeList.markerY[ClientState.markerCount] = markerY;
							++ClientState.markerCount;
						}
					}
				}
			}
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "hc.L(" + check + ',' + plane + ')');
		}
	}

	abstract void setSongVolume(int volume, int height);

	static final void applySetting(int check, int settingId) {
		boolean flow = client.flowFlag;

		try {
			// The cycle is stamped and the queue flushed before the type is known, so even type 0
			// records a change.
			UpdateState.settingChangeCycle = BaseNode.gameCycle;
			MessageQueue.flushQueue((byte) 127);
			applySettingCalls++;
			int type = GameState.getSetting((byte) -70, settingId).type;
			// Type 0 returns before settings is read.
			if (type == 0) {
				return;
			}

			int value = StringDecoder.settings[settingId];
			// For type 1, values 1 to 4 set factors 0.9, 0.8, 0.7 and 0.6; any other value leaves
			// the factor unchanged.
			if (~type == -2) {
				if (~value == -2) {
					ImageState.setFactor(0.9D);
					((Pathing) ImageState.textureStore).applyFactor(108, 0.9D);
				}

				if (~value == -3) {
					ImageState.setFactor(0.8D);
					((Pathing) ImageState.textureStore).applyFactor(97, 0.8D);
				}

				if (value == 3) {
					ImageState.setFactor(0.7D);
					((Pathing) ImageState.textureStore).applyFactor(99, 0.7D);
				}

				if (~value == -5) {
					ImageState.setFactor(0.6D);
					((Pathing) ImageState.textureStore).applyFactor(check ^ 0xffffff95, 0.6D);
				}

				// This runs for every type 1 value, matched or not.
				Widget.flushPending((byte) -96);
				ViewState.changed = true;
			}

			int level;
			// For type 3, values 0 to 4 map to levels 255, 192, 128, 64 and 0. An unmatched value,
			// for example 7, keeps the starting level of 0.
			if (type == 3) {
				level = 0;
				if (~value == -1) {
					level = 255;
				}

				if (value == 1) {
					level = 192;
				}

				if (~value == -3) {
					level = 128;
				}

				if (~value == -4) {
					level = 64;
				}

				if (value == 4) {
					level = 0;
				}

				// Leaving level 0 with a current track queues a request; changing to 0 clears the
				// pending flag and skips the notice unless flow is set; the new level is stored on
				// every change.
				if (level != Scene.musicVolume) {
					// For example, going from 0 to 192 with track 5 queues track 5 at 192. Going
					// from 128 to 0 without flow stops music and leaves setMusicVolume uncalled.
					update: {
						if (Scene.musicVolume == 0 && SharedState.currentTrack != -1) {
							ActionQueue.queueRequest(false, 0, SharedState.currentTrack, level, 0, Session.musicArchive, check);
							MusicFade.timer = 0;
						} else {
							if (~level == -1) {
								ActionQueue.stopMusic(false);
								MusicFade.timer = 0;
								if (!flow) {
									break update;
								}
							}

							BaseNode.setMusicVolume(level, (byte) 81);
							if (flow) {
								ActionQueue.queueRequest(false, 0, SharedState.currentTrack, level, 0, Session.musicArchive, check);
								MusicFade.timer = 0;
							}
						}
					}

					Scene.musicVolume = level;
				}
			}

			if (type == 9) {
				Preferences.selection = value;
			}

			if (type == 10) {
				// For type 10, values 0 to 4 give 127, 96, 64, 32 and 0. Other values leave the
				// area volume untouched.
				if (value == 0) {
					Scene.areaSoundVolume = 127;
				}

				if (value == 1) {
					Scene.areaSoundVolume = 96;
				}

				if (value == 2) {
					Scene.areaSoundVolume = 64;
				}

				if (~value == -4) {
					Scene.areaSoundVolume = 32;
				}

				if (~value == -5) {
					Scene.areaSoundVolume = 0;
				}
			}

			if (type == 8) {
				UpdateFlags.splitChatChanged = true;
				CollisionMap.splitPrivateChat = value;
			}

			// Type 4 uses the same 0 to 4 scale as type 10, but for DrawState.soundVolume.
			if (~type == -5) {
				if (value == 0) {
					DrawState.soundVolume = 127;
				}

				if (value == 1) {
					DrawState.soundVolume = 96;
				}

				if (~value == -3) {
					DrawState.soundVolume = 64;
				}

				if (~value == -4) {
					DrawState.soundVolume = 32;
				}

				if (~value == -5) {
					DrawState.soundVolume = 0;
				}
			}

			if (~type == -7) {
				DisplayOptions.setting = value;
			}

			if (check != -1) {
				applySetting(74, -85);
			}

			// Type 5 is tested last, so it is the only branch that ends by storing Renderer.mode.
			if (~type != -6) {
				return;
			}

			Renderer.mode = value;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "hc.A(" + check + ',' + settingId + ')');
		}
	}
}
