/**
 * Mixes a signed 8-bit sample into an int output buffer, tracking playback position and speed in
 * 24.8 fixed point so it can play forward or backward at any rate. load is the entry point. It
 * resolves looping (endless or counted, plain wrap or ping-pong) and calls mixRampedForward or
 * mixRampedBackward for each stretch up to a loop or sample edge. Those finish any pending volume
 * ramp, then choose a nearest-sample kernel or a linearly interpolating one, and every kernel
 * writes the new position (and volume, when ramping) back into the mixer. advance applies the same
 * ramp and loop rules without writing samples. Passing the sample edge, or ending a ramp whose
 * target is Integer.MIN_VALUE, calls unlink(-1).
 */
final class SampleMixer extends AudioStream
{
	
	/**
	 * Right shift applied to each interpolated value times volume in the ramped kernels.
	 */
	private int volumeShift;
	/**
	 * Amount added to volume after every output sample while a ramp runs.
	 */
	private int volumeDelta;
	/**
	 * Loop bounds as sample indices, with loopEnd exclusive; load and advance shift both left by 8
	 * to compare them with position.
	 */
	private int loopStart;
	/**
	 * Output samples left in the current volume ramp; any value above zero routes mixing through
	 * the ramped kernels.
	 */
	private int rampRemaining;
	// Playback speed, in 24.8 fixed point samples per output sample
	private int step;
	/**
	 * Volume to adopt when the ramp ends; Integer.MIN_VALUE instead stops playback via unlink(-1).
	 */
	private int rampTarget;
	/**
	 * Negative loops forever, zero plays straight to the sample edge, and a positive value counts
	 * the wraps or bounces left.
	 */
	private int loopsRemaining;
	private int volume;
	private int loopEnd;
	private boolean pingPong;
	// Playback position in the sample, in 24.8 fixed point
	private int position;

	/**
	 * Mixes backward until position drops below limit or index reaches end, returning the next
	 * free buffer index; nextSample stands in for the sample just below limit when interpolating.
	 */
	private final int mixRampedBackward(final int[] buffer, int index, final int limit, final int end, final int nextSample) {
		if (rampRemaining > 0) {
			int rampEnd = rampRemaining + index;
			if (rampEnd > end) {
				rampEnd = end;
			}
			// Turns the ramp length into an absolute buffer index so that subtracting the returned
			// index leaves the count still to ramp; e.g. 10 remaining from index 4 gives 14, and a
			// kernel stopping at 9 leaves 5.
			rampRemaining += index;
			// At exactly one sample per step on a whole position no interpolation is needed
			if (step == -256 && (position & 0xFF) == 0x0) {
				index = mixLinearBackward(((SoundSample)sound).data, buffer, position, index, volume, volumeShift, volumeDelta, 0, rampEnd, limit, this);
			}
			else {
				index = mixInterpolatedRampedBackward(0, 0, ((SoundSample)sound).data, buffer, position, index, volume, volumeShift, volumeDelta, 0, rampEnd, limit, this, step, nextSample);
			}
			rampRemaining -= index;
			// A nonzero remainder means the buffer or the limit was reached mid-ramp, so the rest
			// of the ramp waits for the next call.
			if (rampRemaining != 0) {
				return index;
			}
			if (rampTarget == Integer.MIN_VALUE) {
				unlink(-1);
				// Returning end makes callers treat the buffer as full, so nothing more is mixed
				// after stopping.
				return end;
			}
			volume = rampTarget;
		}
		// Ramp is finished or absent, so the remainder uses the constant-volume kernels.
		if (step == -256 && (position & 0xFF) == 0x0) {
			return mixNearestBackward(((SoundSample)sound).data, buffer, position, index, volume, 0, end, limit, this);
		}
		return mixInterpolatedFixedVolumeBackward(0, 0, ((SoundSample)sound).data, buffer, position, index, volume, 0, end, limit, this, step, nextSample);
	}
	
	/**
	 * Returns 0 when nothing was mixed because the output would be silent, otherwise 1; length
	 * samples starting at offset are added into buffer.
	 */
	final synchronized int load(final int[] buffer, final int offset, final int length) {
		// Silent when volume is zero and will stay zero or stop, so only the position is moved.
		if (volume == 0 && (rampRemaining == 0 || rampTarget == 0 || rampTarget == Integer.MIN_VALUE)) {
			this.advance(length);
			return 0;
		}
		int index = offset;
		int end = length + offset;
		final SoundSample sample = (SoundSample)sound;
		final int loopFrom = loopStart << 8;
		final int loopTo = loopEnd << 8;
		final int sampleEnd = sample.data.length << 8;
		int loopLength = loopTo - loopFrom;
		// An empty or inverted loop region turns looping off.
		if (loopLength <= 0) {
			loopsRemaining = 0;
		}
		if (loopsRemaining < 0) {
			if (pingPong) {
				if (step < 0) {
					// A ping-pong start moving backward first bounces off loopFrom;
					// data[loopStart] is the sample used beyond that edge for interpolation.
					index = mixRampedBackward(buffer, index, loopFrom, end, sample.data[loopStart]);
					// Position still at or above the edge means the buffer filled before reaching
					// it.
					if (position >= loopFrom) {
						return 1;
					}
					// Reflects the overshoot about the edge; e.g. loopFrom 1024 and position 1000
					// give 1047.
					position = loopFrom + loopFrom - 1 - position;
					step = -step;
				}
				while (true) {
					index = mixRampedForward(buffer, index, loopTo, end, sample.data[loopEnd - 1]);
					if (position < loopTo) {
						return 1;
					}
					position = loopTo + loopTo - 1 - position;
					step = -step;
					index = mixRampedBackward(buffer, index, loopFrom, end, sample.data[loopStart]);
					if (position >= loopFrom) {
						return 1;
					}
					position = loopFrom + loopFrom - 1 - position;
					step = -step;
				}
			}
			if (step < 0) {
				while (true) {
					// Plain backward loop continues from the loop end, so data[loopEnd - 1] is the
					// neighbour across the edge.
					index = mixRampedBackward(buffer, index, loopFrom, end, sample.data[loopEnd - 1]);
					if (position >= loopFrom) {
						return 1;
					}
					// Wraps below loopFrom up to the end; e.g. loopFrom 256, loopTo 1280, position
					// 200 gives 1279 - 55 = 1224, i.e. 56 below loopTo as it was 56 below
					// loopFrom.
					position = loopTo - 1 - (loopTo - 1 - position) % loopLength;
				}
			}
			while (true) {
				index = mixRampedForward(buffer, index, loopTo, end, sample.data[loopStart]);
				if (position < loopTo) {
					return 1;
				}
				// Wraps past loopTo back to the start; e.g. loopFrom 256, length 1024, position
				// 1300 gives 276.
				position = loopFrom + (position - loopFrom) % loopLength;
			}
		}
		looping: {
			if (loopsRemaining > 0) {
				if (pingPong) {
					if (step < 0) {
						index = mixRampedBackward(buffer, index, loopFrom, end, sample.data[loopStart]);
						if (position >= loopFrom) {
							return 1;
						}
						position = loopFrom + loopFrom - 1 - position;
						step = -step;
						// Each bounce uses up one loop; at zero the rest of the sample plays
						// straight through.
						if (--loopsRemaining == 0) {
							break looping;
						}
					}
					do {
						index = mixRampedForward(buffer, index, loopTo, end, sample.data[loopEnd - 1]);
						if (position < loopTo) {
							return 1;
						}
						position = loopTo + loopTo - 1 - position;
						step = -step;
						if (--loopsRemaining == 0) {
							break;
						}
						index = mixRampedBackward(buffer, index, loopFrom, end, sample.data[loopStart]);
						if (position >= loopFrom) {
							return 1;
						}
						position = loopFrom + loopFrom - 1 - position;
						step = -step;
					} while (--loopsRemaining != 0);
				}
				else {
					if (step < 0) {
						while (true) {
							index = mixRampedBackward(buffer, index, loopFrom, end, sample.data[loopEnd - 1]);
							if (position >= loopFrom) {
								return 1;
							}
							// Number of whole loop lengths the position fell below, at least one
							// here; e.g. loopTo 1280, length 1024, position 200 gives 1079 / 1024
							// = 1.
							int wraps = (loopTo - 1 - position) / loopLength;
							// With no more loops left than wraps, only the remaining loops are
							// undone and playback exits the loop.
							if (wraps >= loopsRemaining) {
								position += loopLength * loopsRemaining;
								loopsRemaining = 0;
								break looping;
							}
							position += loopLength * wraps;
							loopsRemaining -= wraps;
						}
					}
					while (true) {
						index = mixRampedForward(buffer, index, loopTo, end, sample.data[loopStart]);
						if (position < loopTo) {
							return 1;
						}
						int wraps = (position - loopFrom) / loopLength;
						if (wraps >= loopsRemaining) {
							position -= loopLength * loopsRemaining;
							loopsRemaining = 0;
							break;
						}
						position -= loopLength * wraps;
						loopsRemaining -= wraps;
					}
				}
			}
		}
		// Loops are used up, so mixing runs to the sample's start or end with silence as the
		// neighbour past the edge, then clamps position and stops.
		if (step < 0) {
			mixRampedBackward(buffer, index, 0, end, 0);
			if (position < 0) {
				position = 0;
				unlink(-1);
			}
		}
		else {
			mixRampedForward(buffer, index, sampleEnd, end, 0);
			if (position >= sampleEnd) {
				position = sampleEnd - 1;
				unlink(-1);
			}
		}
		return 1;
	}
	
	/**
	 * Interpolates forward with a per-sample volume ramp in two passes: first while the next
	 * sample lies below limit, then up to limit using nextSample as the right neighbour.
	 */
	private static final int mixInterpolatedRampedForward(final int ignored1, final int ignored2, final byte[] data, final int[] buffer, int position, int index, int volume, final int volumeShift, final int volumeDelta, final int ignored3, final int end, final int limit, final SampleMixer mixer, final int step, final int nextSample) {
		int last;
		// Steps before index + 1 reaches limit; e.g. limit 2560, position 2304, step 256 gives 255
		// / 256 = 0, as sample 9's neighbour is past the limit. A step of zero only bounds by end.
		if (step == 0 || (last = index + (limit - position + step - 257) / step) > end) {
			last = end;
		}
		while (index < last) {
			final int sampleIndex = position >> 8;
			final byte current = data[sampleIndex];
			// Linear interpolation scaled by 256: current 10, next 20 and fraction 128 give 2560 +
			// 1280 = 3840, i.e. 15 << 8.
			buffer[index++] += ((current << 8) + (data[sampleIndex + 1] - current) * (position & 0xFF)) * volume >> volumeShift;
			volume += volumeDelta;
			position += step;
		}
		// Covers the final steps up to limit; the same example gives 511 / 256 = 1 step.
		if (step == 0 || (last = index + (limit - position + step - 1) / step) > end) {
			last = end;
		}
		int following = nextSample;
		while (index < last) {
			final byte current = data[position >> 8];
			buffer[index++] += ((current << 8) + (following - current) * (position & 0xFF)) * volume >> volumeShift;
			volume += volumeDelta;
			position += step;
		}
		mixer.volume = volume;
		mixer.position = position;
		return index;
	}
	
	/**
	 * Backward counterpart with a volume ramp: interpolates between data[index - 1] and
	 * data[index], and in the last pass uses nextSample as the lower neighbour.
	 */
	private static final int mixInterpolatedRampedBackward(final int ignored1, final int ignored2, final byte[] data, final int[] buffer, int position, int index, int volume, final int volumeShift, final int volumeDelta, final int ignored3, final int end, final int limit, final SampleMixer mixer, final int step, final int nextSample) {
		int last;
		// Step is negative, so the division counts steps; e.g. limit 256, position 768, step -256
		// gives -512 / -256 = 2.
		if (step == 0 || (last = index + (limit + 256 - position + step) / step) > end) {
			last = end;
		}
		while (index < last) {
			final int sampleIndex = position >> 8;
			final byte previous = data[sampleIndex - 1];
			buffer[index++] += ((previous << 8) + (data[sampleIndex] - previous) * (position & 0xFF)) * volume >> volumeShift;
			volume += volumeDelta;
			position += step;
		}
		if (step == 0 || (last = index + (limit - position + step) / step) > end) {
			last = end;
		}
		final int following = nextSample;
		int increment = step;
		while (index < last) {
			buffer[index++] += ((following << 8) + (data[position >> 8] - following) * (position & 0xFF)) * volume >> volumeShift;
			volume += volumeDelta;
			position += increment;
		}
		mixer.volume = volume;
		mixer.position = position;
		return index;
	}
	
	/**
	 * Sets a fixed volume and cancels any ramp, so rampTarget is not applied afterward.
	 */
	final synchronized void setVolume(final int volume) {
		this.volume = volume;
		rampRemaining = 0;
	}
	
	/**
	 * Same two-pass backward interpolation as the ramped version, with constant volume and no
	 * shift, writing back only position.
	 */
	private static final int mixInterpolatedFixedVolumeBackward(final int ignored1, final int ignored2, final byte[] data, final int[] buffer, int position, int index, final int volume, final int ignored3, final int end, final int limit, final SampleMixer mixer, final int step, final int nextSample) {
		int last;
		if (step == 0 || (last = index + (limit + 256 - position + step) / step) > end) {
			last = end;
		}
		while (index < last) {
			final int sampleIndex = position >> 8;
			final byte previous = data[sampleIndex - 1];
			buffer[index++] += ((previous << 8) + (data[sampleIndex] - previous) * (position & 0xFF)) * volume;
			position += step;
		}
		if (step == 0 || (last = index + (limit - position + step) / step) > end) {
			last = end;
		}
		final int following = nextSample;
		int increment = step;
		while (index < last) {
			buffer[index++] += ((following << 8) + (data[position >> 8] - following) * (position & 0xFF)) * volume;
			position += increment;
		}
		mixer.position = position;
		return index;
	}
	
	/**
	 * Used when stepping exactly one sample backward from a whole position, so each output takes
	 * one sample with no interpolation; volume is pre-shifted by 8 to match the interpolated
	 * kernels' scale.
	 */
	private static final int mixLinearBackward(final byte[] data, final int[] buffer, final int position, int index, int volume, final int volumeShift, final int volumeDelta, final int ignored, final int end, final int limit, final SampleMixer mixer) {
		int sampleIndex = position >> 8;
		final int limitIndex = limit >> 8;
		volume <<= 8;
		final int delta = volumeDelta << 8;
		int last;
		// Samples from sampleIndex down to limitIndex inclusive; e.g. index 5 and limit index 2
		// give 4 outputs.
		if ((last = index + sampleIndex - (limitIndex - 1)) > end) {
			last = end;
		}
		// Unrolled by four; lowering last by 3 keeps each group of four within bounds, and the
		// next loop finishes the remainder.
		for (last -= 3; index < last; buffer[index++] += data[sampleIndex--] * volume >> volumeShift, volume += delta, buffer[index++] += data[sampleIndex--] * volume >> volumeShift, volume += delta, buffer[index++] += data[sampleIndex--] * volume >> volumeShift, volume += delta, buffer[index++] += data[sampleIndex--] * volume >> volumeShift, volume += delta) {}
		for (last += 3; index < last; buffer[index++] += data[sampleIndex--] * volume >> volumeShift, volume += delta) {}
		mixer.volume = volume >> 8;
		mixer.position = sampleIndex << 8;
		return index;
	}
	
	/**
	 * Sets the loop mode: negative for endless, zero for none, positive for that many loops.
	 */
	final synchronized void setLoopsRemaining(final int loopsRemaining) {
		this.loopsRemaining = loopsRemaining;
	}
	
	/**
	 * Nearest-sample backward copy at constant volume, bounded the same way as mixLinearBackward.
	 */
	private static final int mixNearestBackward(final byte[] data, final int[] buffer, final int position, int index, int volume, final int ignored, final int end, final int limit, final SampleMixer mixer) {
		int sampleIndex = position >> 8;
		final int limitIndex = limit >> 8;
		volume <<= 8;
		int last;
		if ((last = index + sampleIndex - (limitIndex - 1)) > end) {
			last = end;
		}
		for (last -= 3; index < last; buffer[index++] += data[sampleIndex--] * volume, buffer[index++] += data[sampleIndex--] * volume, buffer[index++] += data[sampleIndex--] * volume, buffer[index++] += data[sampleIndex--] * volume) {}
		for (last += 3; index < last; buffer[index++] += data[sampleIndex--] * volume) {}
		mixer.position = sampleIndex << 8;
		return index;
	}
	
	/**
	 * Rough 0 to 255 loudness: three times the absolute volume, reduced by how far playback has
	 * gone when not looping, or by the loop start's share of the sample when counted loops remain;
	 * e.g. 300 halfway through gives 150.
	 */
	final int getLevel() {
		final int scaled = volume * 3;
		// Absolute value without branching
		int level = (scaled ^ scaled >> 31) + (scaled >>> 31);
		if (loopsRemaining == 0) {
			// Long arithmetic keeps level times a fixed-point position from overflowing.
			level -= (int) ((long) level * position / (((SoundSample)sound).data.length << 8));
		}
		else if (loopsRemaining >= 0) {
			level -= level * loopStart / ((SoundSample)sound).data.length;
		}
		return (level > 255) ? 255 : level;
	}
	
	final boolean isPlaying() {
		// Reports whether the mixer is still linked; load and advance unlink it when playback
		// ends.
		return isLinked(false);
	}
	
	/**
	 * Returns null for an empty sample; otherwise step is 256 times the sample-to-device rate
	 * ratio scaled by ratePercent, e.g. 11025 on a 22050 device at 100 percent gives 128.
	 */
	static final SampleMixer create(final SoundSample sample, final int ratePercent, final int volume) {
		if (sample.data == null || sample.data.length == 0) {
			return null;
		}
		return new SampleMixer(sample, (int)(sample.sampleRate * 256L * ratePercent / (100 * AudioDevice.sampleRate)), volume);
	}
	
	/**
	 * Forward counterpart of mixLinearBackward, covering samples from sampleIndex up to limitIndex
	 * - 1.
	 */
	private static final int mixLinearForward(final byte[] data, final int[] buffer, final int position, int index, int volume, final int volumeShift, final int volumeDelta, final int ignored, final int end, final int limit, final SampleMixer mixer) {
		int sampleIndex = position >> 8;
		final int limitIndex = limit >> 8;
		volume <<= 8;
		final int delta = volumeDelta << 8;
		int last;
		if ((last = index + limitIndex - sampleIndex) > end) {
			last = end;
		}
		for (last -= 3; index < last; buffer[index++] += data[sampleIndex++] * volume >> volumeShift, volume += delta, buffer[index++] += data[sampleIndex++] * volume >> volumeShift, volume += delta, buffer[index++] += data[sampleIndex++] * volume >> volumeShift, volume += delta, buffer[index++] += data[sampleIndex++] * volume >> volumeShift, volume += delta) {}
		for (last += 3; index < last; buffer[index++] += data[sampleIndex++] * volume >> volumeShift, volume += delta) {}
		mixer.volume = volume >> 8;
		mixer.position = sampleIndex << 8;
		return index;
	}
	
	/**
	 * Nearest-sample forward copy at constant volume and unit step.
	 */
	private static final int mixNearestForward(final byte[] data, final int[] buffer, final int position, int index, int volume, final int ignored, final int end, final int limit, final SampleMixer mixer) {
		int sampleIndex = position >> 8;
		final int limitIndex = limit >> 8;
		volume <<= 8;
		int last;
		if ((last = index + limitIndex - sampleIndex) > end) {
			last = end;
		}
		for (last -= 3; index < last; buffer[index++] += data[sampleIndex++] * volume, buffer[index++] += data[sampleIndex++] * volume, buffer[index++] += data[sampleIndex++] * volume, buffer[index++] += data[sampleIndex++] * volume) {}
		for (last += 3; index < last; buffer[index++] += data[sampleIndex++] * volume) {}
		mixer.position = sampleIndex << 8;
		return index;
	}
	
	/**
	 * Same two-pass forward interpolation as the ramped version, with constant volume and no
	 * shift, writing back only position.
	 */
	private static final int mixInterpolatedFixedVolumeForward(final int ignored1, final int ignored2, final byte[] data, final int[] buffer, int position, int index, final int volume, final int ignored3, final int end, final int limit, final SampleMixer mixer, final int step, final int nextSample) {
		int last;
		if (step == 0 || (last = index + (limit - position + step - 257) / step) > end) {
			last = end;
		}
		while (index < last) {
			final int sampleIndex = position >> 8;
			final byte current = data[sampleIndex];
			buffer[index++] += ((current << 8) + (data[sampleIndex + 1] - current) * (position & 0xFF)) * volume;
			position += step;
		}
		if (step == 0 || (last = index + (limit - position + step - 1) / step) > end) {
			last = end;
		}
		final int following = nextSample;
		while (index < last) {
			final byte current = data[position >> 8];
			buffer[index++] += ((current << 8) + (following - current) * (position & 0xFF)) * volume;
			position += step;
		}
		mixer.position = position;
		return index;
	}
	
	/**
	 * Moves playback forward by count output samples without mixing, applying the same ramp and
	 * loop rules as load.
	 */
	final synchronized void advance(int count) {
		// If count reaches the end of the ramp, the ramp is finished; a stop target also cuts
		// count to the ramp length, so position moves only for that span.
		if (rampRemaining > 0) {
			if (count >= rampRemaining) {
				if (rampTarget == Integer.MIN_VALUE) {
					unlink(-1);
					count = rampRemaining;
				}
				else {
					volume = rampTarget;
				}
				rampRemaining = 0;
			}
			else {
				volume += volumeDelta * count;
				rampRemaining -= count;
			}
		}
		// Moves position in one jump, then undoes loop crossings the same way load does.
		position += step * count;
		final SoundSample sample = (SoundSample)sound;
		final int loopFrom = loopStart << 8;
		final int loopTo = loopEnd << 8;
		final int sampleEnd = sample.data.length << 8;
		int loopLength = loopTo - loopFrom;
		if (loopLength <= 0) {
			loopsRemaining = 0;
		}
		if (loopsRemaining < 0) {
			if (pingPong) {
				if (step < 0) {
					if (position >= loopFrom) {
						return;
					}
					position = loopFrom + loopFrom - 1 - position;
					step = -step;
				}
				// A single jump may cross both edges several times, so reflection repeats until
				// position is inside the loop.
				while (position >= loopTo) {
					position = loopTo + loopTo - 1 - position;
					step = -step;
					if (position >= loopFrom) {
						return;
					}
					position = loopFrom + loopFrom - 1 - position;
					step = -step;
				}
				return;
			}
			if (step < 0) {
				if (position < loopFrom) {
					// The modulo wraps any number of loop lengths at once, since advance has no
					// loop count to spend here.
					position = loopTo - 1 - (loopTo - 1 - position) % loopLength;
				}
			}
			else if (position >= loopTo) {
				position = loopFrom + (position - loopFrom) % loopLength;
			}
			return;
		}
		looping: {
			if (loopsRemaining > 0) {
				if (pingPong) {
					if (step < 0) {
						if (position >= loopFrom) {
							return;
						}
						position = loopFrom + loopFrom - 1 - position;
						step = -step;
						if (--loopsRemaining == 0) {
							break looping;
						}
					}
					do {
						if (position < loopTo) {
							return;
						}
						position = loopTo + loopTo - 1 - position;
						step = -step;
						if (--loopsRemaining == 0) {
							break;
						}
						if (position >= loopFrom) {
							return;
						}
						position = loopFrom + loopFrom - 1 - position;
						step = -step;
					} while (--loopsRemaining != 0);
				}
				else if (step < 0) {
					if (position >= loopFrom) {
						return;
					}
					// Whole loop lengths passed; wraps beyond the remaining count are not undone,
					// and playback carries on toward the sample edge.
					int wraps = (loopTo - 1 - position) / loopLength;
					if (wraps < loopsRemaining) {
						position += loopLength * wraps;
						loopsRemaining -= wraps;
						return;
					}
					position += loopLength * loopsRemaining;
					loopsRemaining = 0;
				}
				else {
					if (position < loopTo) {
						return;
					}
					int wraps = (position - loopFrom) / loopLength;
					if (wraps < loopsRemaining) {
						position -= loopLength * wraps;
						loopsRemaining -= wraps;
						return;
					}
					position -= loopLength * loopsRemaining;
					loopsRemaining = 0;
				}
			}
		}
		// Past the sample edge, position is clamped just inside it and the mixer stops.
		if (step < 0) {
			if (position < 0) {
				position = 0;
				unlink(-1);
			}
		}
		else if (position >= sampleEnd) {
			position = sampleEnd - 1;
			unlink(-1);
		}
	}
	
	/**
	 * Forward counterpart of mixRampedBackward, with the same ramp bookkeeping; nextSample
	 * supplies the sample at or beyond limit for interpolation.
	 */
	private final int mixRampedForward(final int[] buffer, int index, final int limit, final int end, final int nextSample) {
		if (rampRemaining > 0) {
			int rampEnd = rampRemaining + index;
			if (rampEnd > end) {
				rampEnd = end;
			}
			rampRemaining += index;
			// At exactly one sample per step on a whole position no interpolation is needed
			if (step == 256 && (position & 0xFF) == 0x0) {
				index = mixLinearForward(((SoundSample)sound).data, buffer, position, index, volume, volumeShift, volumeDelta, 0, rampEnd, limit, this);
			}
			else {
				index = mixInterpolatedRampedForward(0, 0, ((SoundSample)sound).data, buffer, position, index, volume, volumeShift, volumeDelta, 0, rampEnd, limit, this, step, nextSample);
			}
			rampRemaining -= index;
			if (rampRemaining != 0) {
				return index;
			}
			if (rampTarget == Integer.MIN_VALUE) {
				unlink(-1);
				return end;
			}
			volume = rampTarget;
		}
		// Constant volume from here, using the nearest-sample kernel only for unit step on a whole
		// position.
		if (step == 256 && (position & 0xFF) == 0x0) {
			return mixNearestForward(((SoundSample)sound).data, buffer, position, index, volume, 0, end, limit, this);
		}
		return mixInterpolatedFixedVolumeForward(0, 0, ((SoundSample)sound).data, buffer, position, index, volume, 0, end, limit, this, step, nextSample);
	}
	
	/**
	 * Copies the loop points from the sample and starts at its beginning; the step is in 24.8
	 * fixed point, as computed by create.
	 */
	private SampleMixer(final SoundSample sample, final int step, final int volume) {
		sound = sample;
		loopStart = sample.loopStart;
		loopEnd = sample.loopEnd;
		this.step = step;
		this.volume = volume;
		position = 0;
	}
}
