/**
 * A width x height sprite of 0xRRGGBB pixels. In draw, pixel value 0 is transparent; drawAt
 * copies every pixel.
 */
final class Sprite extends Raster {

	int[] pixels;
	int width;
	int height;

	Sprite(int width, int height) {
		this.width = width;
		this.height = height;
		this.pixels = new int[width * height];
	}

	/**
	 * The frame's image at its offset in its full size, palette index 0 left transparent.
	 */
	Sprite(SpriteFrame frame) {
		this(frame.fullWidth, frame.fullHeight);
		for (int y = 0; y < frame.height; y++)
			for (int x = 0; x < frame.width; x++) {
				int index = frame.pixels[x + y * frame.width] & 0xff;
				if (index != 0)
					pixels[frame.offsetX + x + (frame.offsetY + y) * width] = frame.palette[index];
			}
	}

	/**
	 * Makes this sprite the raster target, so what is drawn next (for example the map-scene
	 * sprites of the minimap) lands in its pixels.
	 */
	final void setAsTarget() {
		Raster.setTarget(this.pixels, this.width, this.height);
	}

	final void draw(int x, int y) {
		plot(x, y, true);
	}

	final void drawAt(int x, int y) {
		plot(x, y, false);
	}

	/**
	 * Clips like SpriteFrame.draw: rows and columns outside the clip are skipped in both the
	 * source and the target.
	 */
	private final void plot(int x, int y, boolean transparent) {
		int destPos = x + y * Raster.pixelWidth;
		int srcPos = 0;
		int rows = this.height;
		int cols = this.width;
		int destStep = Raster.pixelWidth - cols;
		int srcStep = 0;
		if (y < Raster.clipTop) {
			int clipped = Raster.clipTop - y;
			rows -= clipped;
			y = Raster.clipTop;
			srcPos += clipped * cols;
			destPos += clipped * Raster.pixelWidth;
		}

		if (y + rows > Raster.clipBottom) {
			rows -= y + rows - Raster.clipBottom;
		}

		if (x < Raster.clipLeft) {
			int clipped = Raster.clipLeft - x;
			cols -= clipped;
			x = Raster.clipLeft;
			srcPos += clipped;
			destPos += clipped;
			srcStep += clipped;
			destStep += clipped;
		}

		if (x + cols > Raster.clipRight) {
			int clipped = x + cols - Raster.clipRight;
			cols -= clipped;
			srcStep += clipped;
			destStep += clipped;
		}

		if (cols <= 0 || rows <= 0) {
			return;
		}

		int[] dest = Raster.pixels;

		for (int row = 0; row < rows; row++) {
			for (int col = 0; col < cols; col++) {
				int rgb = this.pixels[srcPos++];
				if (rgb != 0 || !transparent) {
					dest[destPos] = rgb;
				}

				destPos++;
			}

			destPos += destStep;
			srcPos += srcStep;
		}
	}
}
