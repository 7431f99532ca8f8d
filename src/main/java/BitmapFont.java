/*
 * Renders byte strings into Raster's pixel buffer with a 256-entry bitmap font, one glyph per byte
 * value. Every drawer moves y up by baseline and walks the bytes. Each glyph goes to clipGlyph or
 * clipGlyphAlpha, which trims its rectangle to Raster's clip bounds. The remaining part goes to
 * plotGlyph or blendGlyph. The tagged drawers read a five-byte @xyz@ run as a command: parseColor
 * turns it into a colour or sets strikethrough, and measureTagged skips it so alignment matches
 * what is drawn. drawWrapped splits text into the static lines array, then sends each line to the
 * left, centred, right or justified drawer.
 */
import java.util.Random;

final class BitmapFont extends Raster {

	/**
	 * Each tag holds the three letters parseColor compares against the bytes between two @
	 * markers.
	 */
	private static EncodedString cyanTag = StringDecoder.buildEncodedText(-11538, "cya");
	private static EncodedString orange1Tag = StringDecoder.buildEncodedText(-11538, "or1");
	private static EncodedString blueTag = StringDecoder.buildEncodedText(-11538, "blu");
	private static EncodedString magentaTag = StringDecoder.buildEncodedText(-11538, "mag");
	/**
	 * Instance state, not per call: parseColor sets it on a str tag, and drawTagged and
	 * drawJustified clear it before drawing and read it after their loop.
	 */
	private boolean strikethrough;

	/**
	 * Reseeded on every drawJitteredTagged call, so the same seed repeats the same alpha and the
	 * same extra spacing.
	 */
	private Random random;
	/**
	 * One row-major bitmap per byte value, advances[ch] bytes wide and heights[ch] rows tall; the
	 * constructor replaces this array with its argument and rewrites each byte to 0 or 1.
	 */
	private byte[][] glyphs = new byte[256][];
	private int[] tops;
	private int[] advances;
	private int[] heights;
	/**
	 * The bottom row of the space glyph; every drawer subtracts it from y, so callers pass the
	 * baseline.
	 */
	int baseline;
	private int descent;
	private int ascent;
	private static EncodedString whiteTag = StringDecoder.buildEncodedText(-11538, "whi");

	/**
	 * x is the right edge, and tag bytes add no width.
	 */
	final void drawRightAlignedTagged(EncodedString text, int x, int y, int color, boolean shadow) {
		x -= measureTagged(text);
		drawTagged(text, x, y, color, shadow);
	}

	final void drawShake(EncodedString text, int x, int y, int color, int phase, int elapsed) {
		if(text == null) {
			return;
		}

		// amplitude shrinks as elapsed grows
		double amplitude = 7.0D - (double) elapsed / 8.0D;
		if(amplitude < 0.0D) {
			amplitude = 0.0D;
		}

		// measurePlain counts every byte, matching this loop, which draws tag bytes literally.
		x -= measurePlain(text) / 2;
		y -= baseline;

		for(int index = 0; index < text.getLength(-3136); index++) {
			int ch = text.bytes[index] & 255;
			if(ch != 32) {
				// Example: amplitude 5, phase 0, index 3 gives 5 * sin(2) ≈ 4.5, truncated to 4
				// pixels down.
				int offset = (int) (amplitude * Math.sin(index / 1.5D + phase));
				clipGlyph(glyphs[ch], x, y + tops[ch] + offset, advances[ch], heights[ch], color);
			}

			x += advances[ch];
		}
	}

	/**
	 * pixelIndex is the buffer offset of the glyph's top-left corner, and pixelStep is the jump
	 * from the end of one row to the start of the next. Top clipping skips whole bitmap rows. Left
	 * or right clipping narrows each row and adds the cut columns to both strides so rows stay
	 * aligned. Example: width 8, x 2, clipLeft 5 gives delta 3, width 5, bitmapOffset 3,
	 * bitmapStep 3, and pixelStep pixelWidth - 5.
	 */
	private final void clipGlyph(byte[] bitmap, int x, int y, int width, int height, int color) {
		int pixelIndex = x + y * Raster.pixelWidth;
		int pixelStep = Raster.pixelWidth - width;
		int bitmapStep = 0;
		int bitmapOffset = 0;
		if (y < Raster.clipTop) {
			int delta = Raster.clipTop - y;
			height -= delta;
			y = Raster.clipTop;
			bitmapOffset += delta * width;
			pixelIndex += delta * Raster.pixelWidth;
		}

		if (y + height > Raster.clipBottom) {
			// Only the row count shrinks here, since rows past the end are never reached;
			// clipBottom acts as exclusive.
			height -= y + height - Raster.clipBottom;
		}

		if (x < Raster.clipLeft) {
			int delta = Raster.clipLeft - x;
			width -= delta;
			x = Raster.clipLeft;
			bitmapOffset += delta;
			pixelIndex += delta;
			bitmapStep += delta;
			pixelStep += delta;
		}

		if (x + width > Raster.clipRight) {
			int delta = x + width - Raster.clipRight;
			width -= delta;
			bitmapStep += delta;
			pixelStep += delta;
		}

		// A glyph wholly outside the clip leaves width or height at zero or below, and nothing is
		// plotted.
		if (width > 0 && height > 0) {
			plotGlyph(Raster.pixels, bitmap, color, bitmapOffset, pixelIndex, width, height, pixelStep, bitmapStep);
		}
	}

	/**
	 * Spreads targetWidth minus the tagged width over the spaces in 1/256-pixel units and carries
	 * the fraction from gap to gap. Example: 10 spare pixels and 3 gaps give 853. The spaces then
	 * add 3, 3 and 3 pixels, with fractions 85, 170 and 255 carried, so 9 of the 10 pixels are
	 * used.
	 */
	private final void drawJustified(EncodedString text, int x, int y, int color, boolean shadow, int targetWidth) {
		EncodedString clean = text.copy(false);
		int gaps = 0;

		for(int index = 0; index < clean.getLength(-3136); index++) {
			if(clean.charAt(index, false) == 32) {
				gaps++;
			}
		}

		// extra space per gap in 1/256 pixel units
		int extraPerGap = 0;
		int extraFrac = 0;
		if(gaps > 0) {
			// With no spaces, the line is drawn as drawTagged would draw it.
			extraPerGap = (targetWidth - measureTagged(clean)) * 256 / gaps;
		}

		strikethrough = false;
		int startX = x;
		if(clean == null) {
			return;
		}

		y -= baseline;

		for(int index = 0; index < clean.length; index++) {
			// Same @xyz@ test as drawTagged: both @ bytes must lie inside the string.
			if(clean.bytes[index] == 64 && index + 4 < clean.length && clean.bytes[index + 4] == 64) {
				int newColor = parseColor(clean.substring(0, index + 1, index + 4));
				if(newColor != -1) {
					color = newColor;
				}

				index += 4;
			} else {
				int ch = clean.bytes[index] & 255;
				if(ch != 32) {
					if(shadow) {
						clipGlyph(glyphs[ch], x + 1, y + tops[ch] + 1, advances[ch], heights[ch], 0);
					}
					clipGlyph(glyphs[ch], x, y + tops[ch], advances[ch], heights[ch], color);
				}

				x += advances[ch];
				if(ch == 32) {
					extraFrac += extraPerGap;
					x += extraFrac / 256;
					extraFrac &= 255;
				}
			}
		}

		if(strikethrough) {
			// Spans startX to the final x, so it includes the added gap space. The y is 0.3 of
			// baseline above the given baseline (for example, 3 pixels above for baseline 10).
			// 8388608 equals the dre colour 0x800000.
			Raster.drawHorizontalLine(startX, y + (int) ((double) baseline * 0.7D), x - startX, 8388608);
		}
	}

	final int measureTagged(EncodedString text) {
		if(text == null) {
			return 0;
		}

		int width = 0;

		for(int index = 0; index < text.length; index++) {
			if(text.bytes[index] == 64 && index + 4 < text.length && text.bytes[index + 4] == 64) {
				index += 4;
			} else {
				width += advances[text.bytes[index] & 255];
			}
		}

		return width;
	}

	/**
	 * Clips exactly as clipGlyph does, then blends instead of overwriting.
	 */
	private final void clipGlyphAlpha(byte[] bitmap, int x, int y, int width, int height, int color, int alpha) {
		int pixelIndex = x + y * Raster.pixelWidth;
		int pixelStep = Raster.pixelWidth - width;
		int bitmapStep = 0;
		int bitmapOffset = 0;
		if(y < Raster.clipTop) {
			int offset = Raster.clipTop - y;
			height -= offset;
			y = Raster.clipTop;
			bitmapOffset += offset * width;
			pixelIndex += offset * Raster.pixelWidth;
		}

		if(y + height > Raster.clipBottom) {
			height -= y + height - Raster.clipBottom;
		}

		if(x < Raster.clipLeft) {
			int offset = Raster.clipLeft - x;
			width -= offset;
			x = Raster.clipLeft;
			bitmapOffset += offset;
			pixelIndex += offset;
			bitmapStep += offset;
			pixelStep += offset;
		}

		if(x + width > Raster.clipRight) {
			int offset = x + width - Raster.clipRight;
			width -= offset;
			bitmapStep += offset;
			pixelStep += offset;
		}

		if(width > 0 && height > 0) {
			blendGlyph(Raster.pixels, bitmap, color, bitmapOffset, pixelIndex, width, height, pixelStep, bitmapStep, alpha);
		}
	}

	/**
	 * Draws with a one-pixel black shadow offset down-right when shadow is set. The shadow is
	 * drawn first so the coloured glyph covers it.
	 */
	final void drawTagged(EncodedString text, int x, int y, int color, boolean shadow) {
		strikethrough = false;
		int startX = x;
		if(text == null) {
			return;
		}

		y -= baseline;

		for(int index = 0; index < text.length; index++) {
			if(text.bytes[index] == 64 && index + 4 < text.length && text.bytes[index + 4] == 64) {
				// The three bytes between the markers pick the new colour. An unknown tag keeps
				// the current one and is still not drawn.
				int newColor = parseColor(text.substring(0, index + 1, index + 4));
				if(newColor != -1) {
					color = newColor;
				}

				index += 4;
			} else {
				int ch = text.bytes[index] & 255;
				if(ch != 32) {
					if(shadow) {
						clipGlyph(glyphs[ch], x + 1, y + tops[ch] + 1, advances[ch], heights[ch], 0);
					}

					clipGlyph(glyphs[ch], x, y + tops[ch], advances[ch], heights[ch], color);
				}

				x += advances[ch];
			}
		}

		if(strikethrough) {
			Raster.drawHorizontalLine(startX, y + (int) ((double) baseline * 0.7D), x - startX, 8388608);
		}
	}

	final void drawJitteredTagged(EncodedString text, int x, int y, int color, boolean shadow, int seed) {
		if(text == null) {
			return;
		}

		random.setSeed(seed);
		// The alpha lies in 192..223 for the whole string, while the shadow always uses 192.
		int alpha = 192 + (random.nextInt() & 31);
		y -= baseline;

		for(int index = 0; index < text.length; index++) {
			if(text.bytes[index] == 64 && index + 4 < text.length && text.bytes[index + 4] == 64) {
				int newColor = parseColor(text.substring(0, index + 1, index + 4));
				if(newColor != -1) {
					color = newColor;
				}
				index += 4;
			} else {
				int ch = text.bytes[index] & 255;
				if(ch != 32) {
					if(shadow) {
						clipGlyphAlpha(glyphs[ch], x + 1, y + tops[ch] + 1, advances[ch], heights[ch], 0, 192);
					}

					clipGlyphAlpha(glyphs[ch], x, y + tops[ch], advances[ch], heights[ch], color, alpha);
				}

				x += advances[ch];
				// The low two bits are zero for about a quarter of draws, so roughly one character
				// in four gets an extra pixel of spacing.
				if((random.nextInt() & 3) == 0) {
					x++;
				}
			}
		}
	}

	/**
	 * Counts every byte, tag characters included; it pairs with the untagged drawers.
	 */
	final int measurePlain(EncodedString text) {
		if(text == null) {
			return 0;
		}

		int width = 0;

		for(int index = 0; index < text.length; index++) {
			width += advances[text.bytes[index] & 255];
		}

		return width;
	}

	final void drawCentered(EncodedString text, int x, int y, int color) {
		x -= measurePlain(text) / 2;
		drawPlainAt(text, x, y, color);
	}

	final void drawRightAligned(EncodedString text, int x, int y, int color) {
		x -= measurePlain(text);
		drawPlainAt(text, x, y, color);
	}

	final void drawCenteredTagged(EncodedString text, int x, int y, int color, boolean shadow) {
		x -= measureTagged(text) / 2;
		drawTagged(text, x, y, color, shadow);
	}

	public static void clearColors() {
		redTag = null;
		greenTag = null;
		blueTag = null;
		yellowTag = null;
		cyanTag = null;
		magentaTag = null;
		whiteTag = null;
		blackTag = null;
		lightRedTag = null;
		darkRedTag = null;
		darkBlueTag = null;
		orange1Tag = null;
		orange2Tag = null;
		orange3Tag = null;
		green1Tag = null;
		green2Tag = null;
		green3Tag = null;
		strikeTag = null;
		lines = null;
	}
	private static EncodedString darkBlueTag = StringDecoder.buildEncodedText(-11538, "dbl");
	private static EncodedString green1Tag = StringDecoder.buildEncodedText(-11538, "gr1");
	private static EncodedString green2Tag = StringDecoder.buildEncodedText(-11538, "gr2");
	private static EncodedString redTag = StringDecoder.buildEncodedText(-11538, "red");
	private static EncodedString greenTag = StringDecoder.buildEncodedText(-11538, "gre");
	private static EncodedString orange2Tag = StringDecoder.buildEncodedText(-11538, "or2");
	private static EncodedString blackTag = StringDecoder.buildEncodedText(-11538, "bla");
	private static EncodedString strikeTag = StringDecoder.buildEncodedText(-11538, "str");
	private static EncodedString orange3Tag = StringDecoder.buildEncodedText(-11538, "or3");
	private static EncodedString lightRedTag = StringDecoder.buildEncodedText(-11538, "lre");
	private static EncodedString darkRedTag = StringDecoder.buildEncodedText(-11538, "dre");
	private static EncodedString green3Tag = StringDecoder.buildEncodedText(-11538, "gr3");
	private static EncodedString yellowTag = StringDecoder.buildEncodedText(-11538, "yel");

	final int advanceOf(int ch) {
		// Masking maps a negative byte value to 0..255, so -56 indexes entry 200.
		return advances[ch & 255];
	}

	/**
	 * Draws every byte literally with no tags and no shadow.
	 */
	final void drawPlainAt(EncodedString text, int x, int y, int color) {
		if(text == null){
			return;
		}

		y -= baseline;

		for(int index = 0; index < text.length; index++) {
			int ch = text.bytes[index] & 255;
			if(ch != 32) {
				clipGlyph(glyphs[ch], x, y + tops[ch], advances[ch], heights[ch], color);
			}

			x += advances[ch];
		}
	}

	// maps the three letters of an @xxx@ tag to a colour, -1 if none
	private final int parseColor(EncodedString text) {
		if(text.matches(redTag, 122)){
			return 0xFF0000;
		}

		if(text.matches(greenTag, 122)) {
			return 0xFF00;
		}

		if (text.matches(blueTag, 122)){
			return 0x0000FF;
		}

		if(text.matches(yellowTag, 122)){
			return 0xFFFF00;
		}

		if(text.matches(cyanTag, 122)){
			return 0x00FFFF;
		}

		if(text.matches(magentaTag, 122)) {
			return 0xFF00FF;
		}

		if(text.matches(whiteTag, 122)){
			return 0xFFFFFF;
		}

		if(text.matches(blackTag, 122)){
			return 0x000000;
		}

		if(text.matches(lightRedTag, 122)) {
			return 0xFF9040;
		}

		if(text.matches(darkRedTag, 122)) {
			return 0x800000;
		}

		if(text.matches(darkBlueTag, 122)) {
			return 0X000080;
		}

		if(text.matches(orange1Tag, 122)) {
			return 0xFFB000;
		}

		if(text.matches(orange2Tag, 122)) {
			return 0xFF7000;
		}

		if(text.matches(orange3Tag, 122)) {
			return 0xFF3000;
		}

		if(text.matches(green1Tag, 122)) {
			return 0xC0FF00;
		}

		if(text.matches(green2Tag, 122)) {
			return 0x80FF00;
		}

		if(text.matches(green3Tag, 122)) {
			return 0x40FF00;
		}

		if(text.matches(strikeTag, 122)){
			// Returns -1 after setting the flag, so the drawer keeps its current colour.
			strikethrough = true;
		}

		return -1;
	}

	/**
	 * Both counters run from a negative value up to zero. Each row is plotted four pixels at a
	 * time, then the leftover width & 3, and then both strides jump to the next row. Example:
	 * width 7 gives one group of four and three leftover pixels.
	 */
	private final void plotGlyph(int[] pixels, byte[] bitmap, int color, int bitmapOffset, int pixelOffset, int width, int height, int pixelStep, int bitmapStep) {
		int xQuads = -(width >> 2);
		int xRemainder = -(width & 3);

		for(int dy = -height; dy < 0; ++dy) {
			int dx;

			for(dx = xQuads; dx < 0; ++dx) {
				// Zero bitmap bytes only advance the offset, so the glyph background leaves
				// existing pixels untouched.
				if(bitmap[bitmapOffset++] != 0) {
					pixels[pixelOffset++] = color;
				} else {
					pixelOffset++;
				}

				if(bitmap[bitmapOffset++] != 0) {
					pixels[pixelOffset++] = color;
				} else {
					pixelOffset++;
				}

				if(bitmap[bitmapOffset++] != 0) {
					pixels[pixelOffset++] = color;
				} else {
					pixelOffset++;
				}

				if(bitmap[bitmapOffset++] != 0) {
					pixels[pixelOffset++] = color;
				} else {
					pixelOffset++;
				}
			}

			for(dx = xRemainder; dx < 0; ++dx) {
				if(bitmap[bitmapOffset++] != 0) {
					pixels[pixelOffset++] = color;
				} else {
					pixelOffset++;
				}
			}

			pixelOffset += pixelStep;
			bitmapOffset += bitmapStep;
		}
	}

	/**
	 * horiz 0, 1 and 2 align left, centre and right within wrapWidth; any other value justifies
	 * every line but the last. vert 0, 1 and 2 place the block at the top, middle or bottom of
	 * height; other values spread the lines evenly.
	 */
	final void drawWrapped(EncodedString text, int x, int y, int wrapWidth, int height, int color, boolean shadow, int horiz, int vert, int lineSpace) {
		if(text == null) {
			return;
		}

		int lineWidth = 0;
		int breakIndex = 0;
		EncodedString line = new EncodedString(100);
		int lastBreakIndex = -1;
		int lastBreakWidth = 0;
		EncodedString prevTag = null;
		if(lineSpace == 0) {
			lineSpace = ascent;
		}

		boolean autoWrap = true;
		// Auto-wrap turns off when height fits neither ascent + descent + lineSpace nor two line
		// spaces, so only forced breaks split the text.
		if(height < ascent + descent + lineSpace && height < lineSpace + lineSpace) {
			autoWrap = false;
		}

		int lineCount = 0;
		int textLength = text.getLength(-3136);

		// line keeps growing for the whole text. breakIndex marks where the unfinished line starts
		// inside it, and each finished line is copied out of it into lines.
		for(int index = 0; index < textLength; index++) {
			int ch = text.charAt(index, false);
			if(ch == 64 && index + 4 < textLength && text.charAt(index + 4, false) == 64) {
				prevTag = text.substring(0, index, index + 5);
				line.append(prevTag, (byte) -87);
				index += 4;
			} else if(ch == 92 && index + 1 < textLength && text.charAt(index + 1, false) == 110) {
				prevTag = null;
				lines[lineCount++] = line.substring(0, breakIndex, line.getLength(-3136)).copy(false);
				breakIndex = line.getLength(-3136);
				lineWidth = 0;
				lastBreakIndex = -1;
				index++;
			} else {
				line.appendChar(-62, ch);
				lineWidth += advanceOf(ch);
				// Breaks fall after a space or hyphen, so that character stays at the end of the
				// finished line.
				if(ch == 32 || ch == 45) {
					lastBreakIndex = line.getLength(-3136);
					lastBreakWidth = lineWidth;
				}

				// Wrapping needs a recorded break point, so a single word wider than wrapWidth
				// runs past it.
				if(autoWrap && lineWidth > wrapWidth && lastBreakIndex >= 0) {
					lines[lineCount++] = line.substring(0, breakIndex, lastBreakIndex).copy(false);
					breakIndex = lastBreakIndex;
					lastBreakIndex = -1;
					// Only the width typed after the break point carries into the new line.
					lineWidth -= lastBreakWidth;
					if(prevTag != null && breakIndex > 4) {
						breakIndex -= 5;
						// Inserts the last colour tag at the start of the new line, stepping
						// breakIndex back over its five bytes, so the colour continues after the
						// wrap.
						line.insert(prevTag, 16039, breakIndex);
					}
				}
			}
		}

		if(line.getLength(-3136) > breakIndex) {
			lines[lineCount++] = line.substring(0, breakIndex, line.getLength(-3136)).copy(false);
		}

		// A single line spread by mode 3 is centred instead.
		if(vert == 3 && lineCount == 1) {
			vert = 1;
		}

		int lineY;
		if(vert == 0) {
			lineY = y + ascent;
		} else if(vert == 1) {
			// Example: height 50, ascent 10, descent 3, two lines and lineSpace 10 give (50 - 13 -
			// 10) / 2 = 13, so the first baseline sits at y + 23.
			lineY = y + ascent + (height - ascent - descent - (lineCount - 1) * lineSpace) / 2;
		} else if(vert == 2) {
			lineY = y + height - descent - (lineCount - 1) * lineSpace;
		} else {
			// With the same numbers, (50 - 13 - 10) / 3 = 9: the first baseline is at y + 19, and
			// lines are 19 apart.
			int spacing = (height - ascent - descent - (lineCount - 1) * lineSpace) / (lineCount + 1);
			if(spacing < 0) {
				spacing = 0;
			}

			lineY = y + ascent + spacing;
			lineSpace += spacing;
		}

		for(int index = 0; index < lineCount; index++) {
			// lineY is each line's baseline, as the called drawers expect.
			if(horiz == 0) {
				drawTagged(lines[index], x, lineY, color, shadow);
			} else if(horiz == 1) {
				drawCenteredTagged(lines[index], x + wrapWidth / 2, lineY, color, shadow);
			} else if(horiz == 2) {
				drawRightAlignedTagged(lines[index], x + wrapWidth, lineY, color, shadow);
			} else if(index == lineCount - 1) {
				drawTagged(lines[index], x, lineY, color, shadow);
			} else {
				drawJustified(lines[index], x, lineY, color, shadow, wrapWidth);
			}

			lineY += lineSpace;
		}
	}

	final void drawWave(EncodedString text, int x, int y, int color, int phase) {
		if(text == null) {
			return;
		}

		x -= measurePlain(text) / 2;
		y -= baseline;

		for(int index = 0; index < text.length; index++) {
			int ch = text.bytes[index] & 255;
			if(ch != 32) {
				// Each non-space glyph is centred on x and moved up to 5 pixels vertically by a
				// sine of its index and of phase / 5.
				clipGlyph(glyphs[ch], x, y + tops[ch] + (int) (5.0D * Math.sin(index / 2.0D + phase / 5.0D)), advances[ch], heights[ch], color);
			}

			x += advances[ch];
		}
	}

	private static EncodedString[] lines = new EncodedString[100];

	private final void blendGlyph(int[] pixels, byte[] bitmap, int color, int bitmapOffset, int pixelOffset, int width, int height, int pixelStep, int bitmapStep, int alpha) {
		// Red and blue are scaled together in the 0xFF00FF lanes and green on its own, so channels
		// never spill into each other. Example: colour 0x0000FF at alpha 128 gives 0xFF * 128 =
		// 0x7F80, which masks and shifts to 0x7F.
		int scaledColor = ((color & 16711935) * alpha & -16711936) + ((color & '\uff00') * alpha & 16711680) >> 8;
		int inverseAlpha = 256 - alpha;

		for(int dy = -height; dy < 0; ++dy) {
			for(int dx = -width; dx < 0; ++dx) {
				if(bitmap[bitmapOffset++] != 0) {
					int pixel = pixels[pixelOffset];
					// The background is scaled by 256 - alpha and the prescaled colour is added,
					// so each lit pixel becomes a weighted mix.
					pixels[pixelOffset++] = (((pixel & 16711935) * inverseAlpha & -16711936) + ((pixel & '\uff00') * inverseAlpha & 16711680) >> 8) + scaledColor;
				} else {
					++pixelOffset;
				}
			}

			pixelOffset += pixelStep;
			bitmapOffset += bitmapStep;
		}
	}

	final void drawWobble(EncodedString text, int x, int y, int color, int phase) {
		if(text == null) {
			return;
		}

		x -= measurePlain(text) / 2;
		y -= baseline;

		for(int index = 0; index < text.getLength(-3136); index++) {
			int ch = text.bytes[index] & 255;
			if(ch != 32) {
				// Each glyph moves up to 5 pixels on both axes, with different sine frequencies
				// for x and y.
				clipGlyph(glyphs[ch], x + (int) (5.0D * Math.sin(index / 5.0D + phase / 5.0D)), y + tops[ch] + (int) (5.0D * Math.sin(index / 3.0D + phase / 5.0D)), advances[ch], heights[ch], color);
			}

			x += advances[ch];
		}
	}



	/**
	 * Keeps the caller's arrays by reference and rewrites the bitmaps in place. tops, heights and
	 * bitmaps each need at least 256 entries, since the loop reads indices 0 to 255.
	 */
	BitmapFont(int[] tops, int[] advances, int[] heights, int[] palette, byte[][] bitmaps) {
		baseline = 0;
		random = new Random();
		strikethrough = false;
		this.tops = tops;
		this.advances = advances;
		this.heights = heights;
		// palette index whose entry is 1 marks transparent pixels
		byte sentinel = 0;

		int i;
		// If several entries equal 1, the highest index wins. Index 0 is never checked, so with no
		// such entry, palette 0 stays transparent.
		for(i = 1; i < palette.length; ++i) {
			if(palette[i] == 1) {
				sentinel = (byte)i;
			}
		}

		glyphs = bitmaps;
		// From here i holds the smallest glyph top.
		i = 2147483647;
		int maxBottom = -2147483648;

		int glyphIndex;
		int bitmapLength;
		int bitmapIndex;
		for(glyphIndex = 0; glyphIndex < 256; ++glyphIndex) {
			if(this.tops[glyphIndex] < i) {
				i = this.tops[glyphIndex];
			}
			if(this.tops[glyphIndex] + this.heights[glyphIndex] > maxBottom) {
				maxBottom = this.tops[glyphIndex] + this.heights[glyphIndex];
			}

			byte[] bitmap = glyphs[glyphIndex];
			bitmapLength = bitmap.length;

			for(bitmapIndex = 0; bitmapIndex < bitmapLength; ++bitmapIndex) {
				// Example: with sentinel 3, bytes 3, 0 and 5 become 0, 1 and 1.
				bitmap[bitmapIndex] = bitmap[bitmapIndex] == sentinel ? (byte) 0 : (byte) 1;
			}
		}

		baseline = this.tops[32] + this.heights[32];
		// ascent is the distance from the highest glyph top to the baseline. descent is how far
		// the lowest glyph bottom hangs below it. drawWrapped uses both for line layout.
		ascent = baseline - i;
		descent = maxBottom - baseline;
	}
}
