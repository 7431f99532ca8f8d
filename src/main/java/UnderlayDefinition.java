/**
 * An underlay definition: its packed RGB colour as HSL in the lightness, saturation, chroma and
 * hue fields. It also keeps the shared label texts and call counters.
 */
final class UnderlayDefinition extends ScriptNode {
    static int fullscreenSidebarId;
    /**
     * Lightness scaled to 0..255 by rgbToHsl.
     */
    int lightness;

    // Converts a packed RGB colour into hue, saturation and lightness components.
    private final void rgbToHsl(int rgb, byte marker) {
        // When client.flowFlag is true several branches below take other values; the notes that
        // follow describe the false case.
        boolean flag = client.flowFlag;
        try {
            hslCalls++;
            // Java uses only the low five bits of an int shift count, so this shift is 16 and the
            // green one below is 8; each channel is divided by 256, so 0xff maps to 255/256.
            double red = (rgb >> 1980839856 & 0xff) / 256.0;
            double blue = (rgb & 0xff) / 256.0;
            double green = ((rgb & 0xff68) >> -99983128) / 256.0;
            double min = red;
            if (min > green) {
                min = green;
            }
            if (blue < min) {
                min = blue;
            }
            double max = red;
            if (max < green) {
                max = green;
            }
            double hueSeg = 0.0;
            if (max < blue) {
                max = blue;
            }
            // mid is the HSL lightness; for pure red 0xFF0000, min 0 and max 0.996 give mid 0.498
            // and lightness 127.
            double mid = (max + min) / 2.0;
            lightness = (int) (mid * 256.0);
            double sat = 0.0;
            l1: {
                if (max != min) {
                    if (mid < 0.5) {
                        sat = (max - min) / (max + min);
                    }
                    if (mid >= 0.5) {
                        sat = (-min + max) / (-min + (-max + 2.0));
                    }
                    // hueSeg is the hue in sixths of a turn: a red maximum gives -1..1, a green
                    // one 2 plus an offset, a blue one 4 plus an offset; with flowFlag false a red
                    // maximum skips the other cases.
                    if (red == max) {
                        hueSeg = (-blue + green) / (-min + max);
                        if (!flag) {
                            break l1;
                        }
                    }
                    if (max != green) {
                        if (max == blue) {
                            hueSeg = (red - green) / (-min + max) + 4.0;
                            if (flag) {
                                hueSeg = 2.0 + (blue - red) / (max - min);
                            }
                        }
                    } else {
                        hueSeg = 2.0 + (blue - red) / (max - min);
                    }
                }
            }
            double hueFrac = hueSeg / 6.0;
            // Only -18 keeps hintArrows. Any other marker clears it.
            if (marker != -18) {
                hintArrows = null;
            }
            if (lightness >= 0) {
                if (lightness > 255) {
                    lightness = 255;
                    if (flag) {
                        lightness = 0;
                    }
                }
            } else {
                lightness = 0;
            }
            // chroma weights saturation by the distance from mid-grey and is kept at least 1; for
            // pure red, 0.498 * 1 * 512 gives 255, and hue is hueFrac * 255 = 0.
            if (mid > 0.5) {
                chroma = (int) ((-mid + 1.0) * sat * 512.0);
                if (flag) {
                    chroma = (int) (mid * sat * 512.0);
                }
            } else {
                chroma = (int) (mid * sat * 512.0);
            }
            // saturation is 256 * sat clamped to 0..255, so pure red's sat of 1 becomes 255.
            saturation = (int) (256.0 * sat);
            if (chroma < 1) {
                chroma = 1;
            }
            hue = (int) (hueFrac * chroma);
            if (~saturation <= -1) {
                if (saturation > 255) {
                    saturation = 255;
                    return;
                }
            } else {
                saturation = 0;
            }
            return;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuffer("md.A(").append(rgb).append(',').append(marker).append(')').toString());
        }
    }

    // Blends two packed RGB colours; alpha ranges from 0 (from) to 256 (to).
    static final int blendColor(byte marker, int from, int to, int alpha) {
        try {
            // The divisor (marker + 28) / 59 is 0 for any marker from -86 through 30, so such
            // markers raise ArithmeticException, which the catch wraps.
            int zeroGuard = 114 % ((marker - -28) / 59);
            blendCalls++;
            int inverse = 256 + -alpha;
            // The 0xff00 part blends green, which the weights shift up 8 bits; the 0xff00ff part
            // blends red and blue together, and ~0xff00ff keeps just their scaled bytes. The shift
            // count reduces to 8, scaling back down: alpha 128, from 0 and to 0xFF0000 give
            // 0x7F800000, masked to 0x7F000000, then 0x7F0000.
            return (alpha * (0xff00 & to) + inverse * (0xff00 & from) & 0xff0000)
                    + (~0xff00ff & (0xff00ff & from) * inverse - -(alpha * (0xff00ff & to))) >> -794214296;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    new StringBuffer("md.G(").append(marker).append(',').append(from).append(',').append(to).append(',')
                    .append(alpha).append(')').toString());
        }
    }

    static EncodedString worldText = StringDecoder.buildEncodedText(-11538, "Welt");
    int hue;
    static EncodedString labelRef;
    static Sprite[] hintArrows;
    /**
     * chroma, hue and saturation are filled by rgbToHsl; hue is scaled by chroma, not by 256.
     */
    int chroma;
    static int addFriendCalls;
    private static EncodedString flashTag;
    static SoundClip cachedSound;
    static int blendCalls;
    static int readCalls;
    int saturation;
    static int convertColorCalls;
    // Tile y of the point the camera turns to look at (camera look-at packet).
    static int focusY;
    static EncodedString unitLabel;
    static int parseCalls;

    final void convertColor(boolean flag) {
        try {
            convertColorCalls++;
            // Passing -18 keeps hintArrows intact during the conversion.
            rgbToHsl(color, (byte) -18);
            // A false flag also clears millionText after the conversion.
            if (flag) {
                return;
            }
            millionText = null;
            return;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuffer("md.E(").append(flag).append(')').toString());
        }
    }

    static final void setSource(Archive source, byte marker) {
        try {
            setSourceCalls++;
            // setSourceCalls counts every call, but only marker 85 stores source in
            // Resources.archive.
            if (marker != 85) {
                return;
            }
            Resources.archive = source;
            return;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    new StringBuffer("md.I(").append(source != null ? "{...}" : "null").append(',').append(marker).append(')')
                    .toString());
        }
    }

    static final void addFriend(long key, byte marker) {
        boolean flag = client.flowFlag;
        try {
            addFriendCalls++;
            // A zero key is ignored with no message.
            if (key == 0L) {
                return;
            }
            // The list holds up to 100 entries, or 200 when the account type is 1.
            if (GroundItem.friendCount >= 100 && ~ChatLog.accountType != -2 || ~GroundItem.friendCount <= -201) {
                OpcodeTable.addChatMessage(94, 0, SceneState.friendFullText, HuffmanCodec.emptyString);
                return;
            }
            // Markers of -2 or above clear cachedSound before the name is decoded.
            if (marker >= -2) {
                cachedSound = null;
            }
            // entry is the display text for key, used in messages and stored in the list.
            EncodedString entry = NameCodec.decode(-23, key).toText(-4305);
            int index = 0;
            int flagLoop;
            // With flowFlag false each loop alternates between testing its bound and reading one
            // entry, bound first; a true flag starts the outer loop at the entry check.
            if (flag) {
                flagLoop = 0;
            } else {
                flagLoop = 1;
            }
            while (true) {
                if (flagLoop != 0) {
                    // All friends were scanned without a duplicate; the ignore list is scanned
                    // next in the same way.
                    if (GroundItem.friendCount <= index) {
                        int innerIndex = 0;
                        int innerFlag;
                        if (flag) {
                            innerFlag = 0;
                        } else {
                            innerFlag = 1;
                        }
                        while (true) {
                            if (innerFlag != 0) {
                                // innerIndex reached ignoreCount, so key is not ignored; the local
                                // player's own name is refused silently.
                                if (~innerIndex <= ~NameHashTable.ignoreCount) {
                                    if (entry.matches(Dispatcher.localPlayer.name, 122)) {
                                        return;
                                    }
                                    // The new entry fills slot friendCount with world 0, then the
                                    // counters, GroupCache.dirty and an outgoing packet carrying
                                    // key are updated.
                                    Pathing.friendNameTexts[GroundItem.friendCount] = entry;
                                    SceneState.friendIds[GroundItem.friendCount] = key;
                                    AnimatedObject.friendWorlds[GroundItem.friendCount] = 0;
                                    GroundItem.friendCount++;
                                    Stats.friendAddCount++;
                                    GroupCache.dirty = true;
                                    Connection.out.putOpcode(11453, 114);
                                    Connection.out.writeLong(key, false);
                                    return;
                                }
                                innerFlag = 0;
                            } else {
                                // An ignored key is refused with a message built from
                                // blockedPrefix, the name and suffix.
                                if (~key == ~Npc.ignoreNames[innerIndex]) {
                                    OpcodeTable.addChatMessage(126, 0, SceneGraphic.joinTexts(75, new EncodedString[]{ChatLog.blockedPrefix, entry, BlockMessages.suffix}), HuffmanCodec.emptyString);
                                    return;
                                }
                                innerIndex++;
                                innerFlag = 1;
                            }
                        }
                    }
                    flagLoop = 0;
                } else {
                    // A key already in the friend list is refused with a duplicate message.
                    if (~key == ~SceneState.friendIds[index]) {
                        OpcodeTable.addChatMessage(62, 0, SceneGraphic.joinTexts(-124, new EncodedString[]{entry, ContactMessages.duplicateSuffix}), HuffmanCodec.emptyString);
                        return;
                    }
                    index++;
                    flagLoop = 1;
                }
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuffer("md.B(").append(key).append(',').append(marker).append(')').toString());
        }
    }

    // Reads opcode-tagged values until a zero opcode is met.
    final void readAll(byte marker, int id, Buffer buf) {
        boolean flag = client.flowFlag;
        try {
            // Each nonzero opcode byte is handed to readValue, which reads its payload; with
            // flowFlag true the loop runs once.
            do {
                int code = buf.readUnsignedByte(false);
                if (code == 0) {
                    break;
                }
                readValue((byte) -121, code, buf, id);
            } while (!flag);
            readCalls++;
            // Markers below 125 clear cachedSound after reading.
            if (marker < 125) {
                cachedSound = null;
                return;
            }
            return;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    new StringBuffer("md.F(").append(marker).append(',').append(id).append(',')
                    .append(buf != null ? "{...}" : "null").append(')').toString());
        }
    }

    static int bitOr(int left, int right) {
        try {
            return left | right;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuffer("md.H(").append(left).append(',').append(right).append(')').toString());
        }
    }

    /**
     * Packed RGB read by opcode 1 and converted by convertColor; 0 until set.
     */
    private int color = 0;
    static int setSourceCalls;
    static int spriteCount;
    static Archive pendingSource;
    private static EncodedString millionText;
    static int hslCalls;
    // Texts that ClientState.applyConfig copies between classes.
    static EncodedString titleText;
    static EncodedString captionText;
    static EncodedString promptText;
    static EncodedString hintText;

    static {
        fullscreenSidebarId = -1;
        flashTag = StringDecoder.buildEncodedText(-11538, "flash2:");
        // labelRef and unitLabel alias these texts. Clearing flashTag or millionText later leaves
        // the aliases set.
        labelRef = flashTag;
        millionText = StringDecoder.buildEncodedText(-11538, " million");
        unitLabel = millionText;
    }

    private final void readValue(byte marker, int opcode, Buffer buf, int id) {
        try {
            // Only readAll's -121 avoids this call; reset(73) clears just millionText because its
            // mode is nonzero.
            if (marker != -121) {
                reset(73);
            }
            parseCalls++;
            // Only opcode 1 carries a payload, a four-byte colour; any other opcode reads nothing,
            // so the next byte is taken as the next opcode.
            if (~opcode != -2) {
                return;
            }
            color = buf.readInt(true);
            return;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    new StringBuffer("md.D(").append(marker).append(',').append(opcode).append(',')
                    .append(buf != null ? "{...}" : "null").append(',').append(id).append(')').toString());
        }
    }

    public UnderlayDefinition() {}

    /**
     * readValue calls this with 73 when given a marker other than -121.
     */
    public static void reset(int mode) {
        try {
            millionText = null;
            // millionText is always cleared. The remaining statics are cleared only for mode 0.
            if (mode != 0) {
                return;
            }
            labelRef = null;
            hintArrows = null;
            worldText = null;
            pendingSource = null;
            unitLabel = null;
            flashTag = null;
            cachedSound = null;
            return;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuffer("md.C(").append(mode).append(')').toString());
        }
    }
}
