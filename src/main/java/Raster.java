/**
 * The 2-D raster that sprites and fonts draw into: one array of 0xRRGGBB pixels, its width and
 * height, and a clip rectangle. The right and bottom clip edges are exclusive, so a clip of
 * (0, 0, 463, 77) covers columns 0..462 and rows 0..76.
 */
class Raster extends ScriptNode {

	static int[] pixels;
	static int pixelWidth;
	static int pixelHeight;
	static int clipTop = 0;
	static int clipBottom = 0;
	static int clipLeft = 0;
	static int clipRight = 0;

	/**
	 * Makes the given pixels the drawing target and opens the clip to the whole of it.
	 */
	static final void setTarget(int[] target, int width, int height) {
		pixels = target;
		pixelWidth = width;
		pixelHeight = height;
		setClip(0, 0, width, height);
	}

	/**
	 * The edges are cut to the target, so a clip never reaches outside the pixel array.
	 */
	static final void setClip(int left, int top, int right, int bottom) {
		if (left < 0) {
			left = 0;
		}

		if (top < 0) {
			top = 0;
		}

		if (right > pixelWidth) {
			right = pixelWidth;
		}

		if (bottom > pixelHeight) {
			bottom = pixelHeight;
		}

		clipLeft = left;
		clipTop = top;
		clipRight = right;
		clipBottom = bottom;
	}

	static final void resetClip() {
		clipLeft = 0;
		clipTop = 0;
		clipRight = pixelWidth;
		clipBottom = pixelHeight;
	}

	/**
	 * Clears the whole target to black, whatever the clip.
	 */
	static final void refresh() {
		int length = pixelWidth * pixelHeight;

		for (int index = 0; index < length; index++) {
			pixels[index] = 0;
		}
	}

	/**
	 * Fills width x height pixels from (x, y), cut to the clip. For example, a 10x10 fill at
	 * (-4, 0) fills columns 0..5.
	 */
	static final void fillRect(int x, int y, int width, int height, int rgb) {
		if (x < clipLeft) {
			width -= clipLeft - x;
			x = clipLeft;
		}

		if (y < clipTop) {
			height -= clipTop - y;
			y = clipTop;
		}

		if (x + width > clipRight) {
			width = clipRight - x;
		}

		if (y + height > clipBottom) {
			height = clipBottom - y;
		}

		int step = pixelWidth - width;
		int offset = x + y * pixelWidth;

		for (int row = -height; row < 0; row++) {
			for (int column = -width; column < 0; column++) {
				pixels[offset++] = rgb;
			}

			offset += step;
		}
	}

	/**
	 * The one-pixel outline of the width x height area at (x, y).
	 */
	static final void drawRect(int x, int y, int width, int height, int rgb) {
		drawHorizontalLine(x, y, width, rgb);
		drawHorizontalLine(x, y + height - 1, width, rgb);
		drawVerticalLine(x, y, height, rgb);
		drawVerticalLine(x + width - 1, y, height, rgb);
	}

	static final void drawHorizontalLine(int x, int y, int length, int rgb) {
		if (y < clipTop || y >= clipBottom) {
			return;
		}

		if (x < clipLeft) {
			length -= clipLeft - x;
			x = clipLeft;
		}

		if (x + length > clipRight) {
			length = clipRight - x;
		}

		int offset = x + y * pixelWidth;

		for (int index = 0; index < length; index++) {
			pixels[offset + index] = rgb;
		}
	}

	private static final void drawVerticalLine(int x, int y, int length, int rgb) {
		if (x < clipLeft || x >= clipRight) {
			return;
		}

		if (y < clipTop) {
			length -= clipTop - y;
			y = clipTop;
		}

		if (y + length > clipBottom) {
			length = clipBottom - y;
		}

		int offset = x + y * pixelWidth;

		for (int index = 0; index < length; index++) {
			pixels[offset + index * pixelWidth] = rgb;
		}
	}
}
