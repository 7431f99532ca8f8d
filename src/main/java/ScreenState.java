/**
 * Holds shared static client state and runs two routines over it: a per-tick pass over the pending
 * sound queue and a bilinear noise interpolator. updateSounds walks the parallel arrays
 * SoundRequests.ids, SoundQueue.sounds, Skeleton.soundLoops, SoundDelays.timers and
 * PathFinder.soundPositions by one shared index. It counts each timer down, loads sounds lazily,
 * hands ready ones to AudioOutput.mixer and compacts expired entries out, then steps
 * MusicFade.timer. interpolate samples CollisionMap.smoothedNoise at four cell corners and blends
 * them with Hashing.blend. Each method rewraps any RuntimeException through ErrorWrapper with a
 * tag built from its arguments.
 */
final class ScreenState {
    static EncodedString hiddenButtonTest = StringDecoder.buildEncodedText(-11538, "::hiddenbuttontest");
    static int[] tileIds;
    /**
     * Declared volatile, so a write from one thread is visible to reads in others.
     */
    static volatile long lastTick = 0L;
    static int counter;
    private static EncodedString tradeText = StringDecoder.buildEncodedText(-11538, "wishes to trade with you)3");
    static Hashing noiseSource;
    /**
     * Refers to the same object as tradeText, and reset clears both references.
     */
    static EncodedString tradeRequestText = tradeText;
    static EncodedString mapDots = StringDecoder.buildEncodedText(-11538, "mapdots");
    static EncodedString loginText = StringDecoder.buildEncodedText(-11538, "Einloggen");
    static int privateChatMode;
    static int flag;
    static int lastIndex;
    /**
     * Incremented once for each interpolate call.
     */
    static int callCount;
    /**
     * Incremented once for each updateSounds call.
     */
    static int updateCount;
    static int cameraMoveStep;
    // Number of config definitions; packet 14 resets the values of every type-0 config.
    static int configCount;
    static boolean menuOpen;

    public static void reset(byte value) {
        try {
            hiddenButtonTest = null;
            tradeRequestText = null;
            // Throws unless the argument is far enough from 8
            int result = 18 % ((value - 8) / 59);
            // The clears from here on run only if the division above did not throw; the first two
            // references are cleared either way.
            mapDots = null;
            tileIds = null;
            tradeText = null;
            loginText = null;
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, new StringBuffer("ae.A(").append(value).append(')').toString());
        }
    }

    // Bilinear blend of the four grid corners around (x, offset)
    static final int interpolate(int x, int y, int size, int offset) {
        try {
            callCount++;
            // Size must be a power of two: fracX and fracY are the remainders of x and offset
            // within a cell, e.g. size 8 and x 19 give cellX 2 and fracX 3.
            int fracX = x & -1 + size;
            // A size of 0 throws ArithmeticException here, and the handler below wraps it.
            int cellY = offset / size;
            int fracY = size - 1 & offset;
            int cellX = x / size;
            // Corners come from cells (cellX, cellY) through (cellX+1, cellY+1); only the top-left
            // call passes y - 15177 as its first argument, and the others pass 0, since y ^ y is
            // always 0.
            int topLeft = CollisionMap.smoothedNoise(y - 15177, cellX, cellY);
            int topRight = CollisionMap.smoothedNoise(y ^ y, 1 + cellX, cellY);
            int bottomLeft = CollisionMap.smoothedNoise(0, cellX, 1 + cellY);
            int bottomRight = CollisionMap.smoothedNoise(0, 1 + cellX, 1 + cellY);
            // Blends each row across by fracX, then blends the two rows by fracY.
            return Hashing.blend(Hashing.blend(topLeft, size, topRight, true, fracX), size, Hashing.blend(bottomLeft, size, bottomRight, true, fracX), true, fracY);
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex,
                    new StringBuffer("ae.B(").append(x).append(',').append(y).append(',').append(size).append(',')
                    .append(offset).append(')').toString());
        }
    }

    static final void updateSounds(int mode) {
        // enabled, taken from client.flowFlag, changes both where the loop starts and which volume
        // is used; the walk described below is the path taken when it is false.
        boolean enabled = client.flowFlag;
        try {
            updateCount++;
            // Any mode other than 128 clears menuOpen before the sound pass.
            if (mode != 128) {
                menuOpen = false;
            }
            int index = 0;
            int looping;
            if (enabled) {
                looping = 0;
            } else {
                looping = 1;
            }
            // looping works as a state switch: 1 means compare index with SoundQueue.count, and 0
            // means process the entry at index and then advance.
            while (true) {
                if (looping != 0) {
                    if (index >= SoundQueue.count) {
                        // After the last entry, a positive MusicFade.timer drops by 20 each call
                        // and is clamped at 0, e.g. 50 becomes 30, then 10, then 0.
                        if (~MusicFade.timer < -1) {
                            MusicFade.timer -= 20;
                            if (MusicFade.timer < 0) {
                                MusicFade.timer = 0;
                            }
                            // When the fade reaches 0 on this call, Scene.musicVolume is nonzero
                            // and SharedState.currentTrack is not -1, that track is requested from
                            // Session.musicArchive at that volume.
                            if (~MusicFade.timer == -1 && ~Scene.musicVolume != -1 && ~SharedState.currentTrack != 0) {
                                ActionQueue.queueRequest(false, 0, SharedState.currentTrack, Scene.musicVolume, 0, Session.musicArchive, -1);
                                return;
                            }
                        }
                        return;
                    }
                    looping = 0;
                } else {
                    // Each entry's timer drops by one per call, and a value below -10 marks the
                    // entry as expired.
                    SoundDelays.timers[index]--;
                    next: {
                        if (SoundDelays.timers[index] < -10) {
                            // Expired: remove the entry by shifting the rest down
                            SoundQueue.count--;
                            // Entries after index move down one slot in all five arrays; e.g.
                            // count 4 and index 1 move slots 2 and 3 into 1 and 2. index is then
                            // decremented so the loop's increment revisits the same slot, which
                            // now holds the next entry.
                            int shift = index;
                            int moving;
                            if (enabled) {
                                moving = 0;
                            } else {
                                moving = 1;
                            }
                            while (true) {
                                if (moving != 0) {
                                    if (~SoundQueue.count >= ~shift) {
                                        index--;
                                        if (enabled) {
                                            break;
                                        }
                                        break next;
                                    }
                                    moving = 0;
                                } else {
                                    SoundRequests.ids[shift] = SoundRequests.ids[shift + 1];
                                    SoundQueue.sounds[shift] = SoundQueue.sounds[1 + shift];
                                    Skeleton.soundLoops[shift] = Skeleton.soundLoops[1 + shift];
                                    SoundDelays.timers[shift] = SoundDelays.timers[1 + shift];
                                    PathFinder.soundPositions[shift] = PathFinder.soundPositions[1 + shift];
                                    shift++;
                                    moving = 1;
                                }
                            }
                        }
                        // A sound is loaded from Archives.soundArchive on first use; a null load
                        // leaves the entry in place to retry on a later call. Once loaded, the
                        // amount returned by trimLeadingSilence is added to the timer.
                        SoundEffect sound = SoundQueue.sounds[index];
                        if (sound == null) {
                            sound = SoundEffect.load(Archives.soundArchive, SoundRequests.ids[index], 0);
                            if (sound == null && !enabled) {
                                break next;
                            }
                            SoundDelays.timers[index] += sound.trimLeadingSilence();
                            SoundQueue.sounds[index] = sound;
                        }
                        // The sound plays only once its timer is negative; the timer is then set
                        // to -100, so the entry expires on the next call.
                        if (~SoundDelays.timers[index] > -1) {
                            int volume;
                            if (~PathFinder.soundPositions[index] != -1) {
                                // Positional sound: attenuate by distance from the local player
                                int range = 128 * (PathFinder.soundPositions[index] & 0xff);
                                int tileX = 0xff & PathFinder.soundPositions[index] >> 854878096;
                                int dy = ((PathFinder.soundPositions[index] & 0xffb8) >> 1161269672) * 128 - -64 + -Dispatcher.localPlayer.worldY;
                                int dx = tileX * 128 + (64 - Dispatcher.localPlayer.worldX);
                                if (dx < 0) {
                                    dx = -dx;
                                }
                                if (~dy > -1) {
                                    dy = -dy;
                                }
                                // dx and dy measure from the sound tile's centre (the +64 offsets)
                                // to the player, and one tile of 128 is subtracted from their sum.
                                // Past range the entry is marked -100 and skipped, and a negative
                                // distance is clamped to 0.
                                int distance = -128 + (dx + dy);
                                if (distance > range) {
                                    SoundDelays.timers[index] = -100;
                                    if (!enabled) {
                                        break next;
                                    }
                                }
                                if (distance < 0) {
                                    distance = 0;
                                }
                                // Linear falloff, e.g. range 640 (low byte 5), distance 320 and
                                // areaSoundVolume 255 give 127. The low byte must be nonzero, because
                                // this divides by range.
                                volume = (range + -distance) * Scene.areaSoundVolume / range;
                                // When enabled is set, the falloff result is replaced by
                                // DrawState.soundVolume.
                                if (enabled) {
                                    volume = DrawState.soundVolume;
                                }
                            } else {
                                // A sound with no position plays at DrawState.soundVolume.
                                volume = DrawState.soundVolume;
                            }
                            SampleMixer mixer = SampleMixer.create(sound.toSample().resample(ClientState.soundResampler), 100, volume);
                            // A sound with no samples (no tracks) gets no mixer.
                            if (mixer != null) {
                            // The loop count stored for the entry, less one, becomes the number of
                            // remaining repeats.
                            mixer.setLoopsRemaining(-1 + Skeleton.soundLoops[index]);
                            AudioOutput.mixer.enqueue(mixer);
                            }
                            SoundDelays.timers[index] = -100;
                        }
                    }
                    index++;
                    looping = 1;
                }
            }
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, new StringBuffer("ae.C(").append(mode).append(')').toString());
        }
    }
}
