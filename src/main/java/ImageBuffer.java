import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;

/**
 * An off-screen 0xRRGGBB image. activate makes its pixels the Raster target, and
 * draw copies the image onto a java.awt.Graphics, such as that of GameFrame.canvas. The image
 * shares the pixel array, so what was drawn into the raster is what draw shows.
 */
final class ImageBuffer {

	int[] pixels;
	int width;
	int height;
	private Image image;

	ImageBuffer(int width, int height) {
		this.width = width;
		this.height = height;
		BufferedImage buffered = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		this.pixels = ((DataBufferInt) buffered.getRaster().getDataBuffer()).getData();
		this.image = buffered;
		activate((byte) 90);
	}

	final void activate(byte check) {
		Raster.setTarget(this.pixels, this.width, this.height);
	}

	/**
	 * Draws the whole image with its top-left corner at (x, y) of graphics.
	 */
	final void draw(int check, int x, Graphics graphics, int y) {
		graphics.drawImage(this.image, x, y, null);
	}
}
