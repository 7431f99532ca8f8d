/*
 * Checks how SpriteFrame draws into an 8 by 6 raster filled with BG: placement from the
 * full-canvas offsets, palette index 0 left transparent, clipping on each side, flips and a
 * clamped color shift. Each test compares a 5 by 3 window of the raster.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SpriteFrameTest {
	private static final int W = 8;
	private static final int BG = 0x999999;
	private int[] raster;
	private SpriteFrame frame;

	/** A 3x2 frame trimmed from a 5x4 canvas, as SpriteUnpacker fills it. Index 0 is transparent. */
	@BeforeEach
	void setUp() {
		frame = new SpriteFrame();
		frame.fullWidth = 5;
		frame.fullHeight = 4;
		frame.offsetX = 0;
		// The draw position adds the offsets, so draw(3, 1) with offsetY 1 puts the top-left pixel
		// at (3, 2).
		frame.offsetY = 1;
		frame.width = 3;
		frame.height = 2;
		frame.palette = new int[] {0, 0x111111, 0x222222, 0x333333};
		// Row-major palette indexes: the first row is 1 0 2 and the second is 3 1 0.
		frame.pixels = new byte[] {1, 0, 2, 3, 1, 0};
		raster = new int[W * 6];
		java.util.Arrays.fill(raster, BG);
		Raster.setTarget(raster, W, 6);
	}

	/** Raster rows y0..y0+2, columns 2..6. */
	private int[] window(int y0) {
		int[] out = new int[15];
		for (int y = 0; y < 3; y++) {
			// Copies five pixels of each row, starting at column 2.
			System.arraycopy(raster, 2 + (y0 + y) * W, out, y * 5, 5);
		}
		return out;
	}

	@Test
	void drawsAtItsOffsetWithTransparency() {
		frame.draw(3, 1); // lands at (3, 2)
		assertArrayEquals(new int[] {
				BG, BG, BG, BG, BG,
				BG, 0x111111, BG, 0x222222, BG,
				BG, 0x333333, 0x111111, BG, BG}, window(1));
	}

	@Test
	void clipCutsEveryEdge() {
		Raster.setClip(4, 0, 8, 6); // from column 4: both rows lose their first pixel
		frame.draw(3, 1);
		assertArrayEquals(new int[] {
				BG, BG, BG, BG, BG,
				BG, BG, BG, 0x222222, BG,
				BG, BG, 0x111111, BG, BG}, window(1));

		java.util.Arrays.fill(raster, BG);
		Raster.setClip(0, 3, 4, 6); // columns 0..3, from row 3
		frame.draw(3, 1);
		assertArrayEquals(new int[] {
				BG, BG, BG, BG, BG,
				BG, BG, BG, BG, BG,
				BG, 0x333333, BG, BG, BG}, window(1));

		java.util.Arrays.fill(raster, BG);
		Raster.setClip(0, 0, 8, 3); // rows 0..2
		frame.draw(3, 1);
		assertArrayEquals(new int[] {
				BG, BG, BG, BG, BG,
				BG, 0x111111, BG, 0x222222, BG,
				BG, BG, BG, BG, BG}, window(1));
	}

	@Test
	void flipsMirrorPixelsAndOffsetsAndTintClamps() {
		frame.flipHorizontal(); // rows 2 0 1 / 0 1 3, offsetX 5 - 3 - 0 = 2
		frame.offsetY = 0;
		frame.flipVertical(); // rows 0 1 3 / 2 0 1, offsetY 4 - 2 - 0 = 2
		// Each channel is shifted by its amount and held to 0..255. For example, 0x111111 gives
		// red 0x21, green 0 and blue 0xff, so 0x2100ff.
		frame.adjustColor(0x10, -0x20, 0x300);
		frame.draw(1, 0); // lands at (3, 2)
		assertArrayEquals(new int[] {
				BG, BG, BG, BG, BG,
				BG, BG, 0x2100ff, 0x4313ff, BG,
				BG, 0x3202ff, BG, 0x2100ff, BG}, window(1));
	}
}
