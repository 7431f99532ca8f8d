import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class BitmapFontTest {
	private static final int W = 20;
	private static final int H = 12;
	private static final int BG = 0x123456;
	private int[] raster;
	private BitmapFont font;

	/**
	 * 256 glyphs as FontLoader hands them over: every glyph 3 wide (the advance), 4 high, top 1,
	 * so the baseline (space top + height) is 5 and the ascent 4. As ArchiveCache.decodeSpriteSet
	 * leaves a font's palette, the black background entry reads 1 and marks the transparent
	 * index. 'B' is a full block; 'A' inks only its top-left and bottom-right pixels.
	 */
	@BeforeEach
	void setUp() {
		byte[][] bitmaps = TestSupport.glyphs(1);
		java.util.Arrays.fill(bitmaps['B'], (byte) 2);
		bitmaps['A'][0] = 2;
		bitmaps['A'][11] = 2;
		font = TestSupport.font(bitmaps, 0, 1, 0xffffff);
		raster = new int[W * H];
		java.util.Arrays.fill(raster, BG);
		Raster.setTarget(raster, W, H);
	}

	private int px(int x, int y) {
		return raster[x + y * W];
	}

	@Test
	void plainTextIsDrawnAboveTheBaselineAndClipped() {
		font.drawPlainAt(TestSupport.text("AB"), 2, 6, 0xff0000);
		assertEquals(0xff0000, px(2, 2)); // 'A' top-left: x 2, y 6 - baseline 5 + top 1
		assertEquals(BG, px(3, 2));
		assertEquals(0xff0000, px(4, 5));
		assertEquals(0xff0000, px(5, 2)); // 'B' follows after one advance
		assertEquals(0xff0000, px(7, 5));
		assertEquals(BG, px(8, 5));
		assertEquals(BG, px(5, 6));

		java.util.Arrays.fill(raster, BG);
		Raster.setClip(3, 3, 7, H); // columns 3..6, rows 3..11
		font.drawCentered(TestSupport.text("AB"), 5, 6, 0x00ff00); // centred: starts at 5 - 6/2 = 2
		assertEquals(BG, px(2, 2));
		assertEquals(BG, px(3, 5));
		assertEquals(0x00ff00, px(4, 5)); // 'A' bottom-right survives a top and left cut
		assertEquals(BG, px(5, 2));
		assertEquals(0x00ff00, px(5, 3));
		assertEquals(0x00ff00, px(6, 5));
		assertEquals(BG, px(7, 3));
	}

	@Test
	void colourTagsShadowAndStrikeLine() {
		EncodedString tagged = TestSupport.text("B@gre@B@xyz@B");
		assertEquals(9, font.measureTagged(tagged));
		font.drawTagged(tagged, 0, 6, 0xff0000, true);
		assertEquals(0xff0000, px(0, 2));
		assertEquals(0x00ff00, px(3, 2));
		assertEquals(0x00ff00, px(6, 2)); // an unknown tag is skipped and keeps the colour
		assertEquals(0x00ff00, px(8, 5));
		assertEquals(0, px(9, 6)); // shadow, one down and right
		assertEquals(BG, px(9, 2));

		java.util.Arrays.fill(raster, BG);
		font.drawCenteredTagged(TestSupport.text("@str@BB"), 10, 6, 0xffffff, false);
		// Glyphs at x 7..12; the line is 0.7 of the baseline below the glyph top row 1.
		assertEquals(0xffffff, px(7, 2));
		assertEquals(BG, px(6, 2));
		assertEquals(0x800000, px(7, 4));
		assertEquals(0x800000, px(12, 4));
		assertEquals(BG, px(13, 4));
	}

	@Test
	void wrappedTextCarriesTheColourTagAndHonoursLineBreaks() {
		// Three characters fit a line: "@red@BB BB BB" wraps after each space, and the red tag is
		// put back at the start of each new line.
		font.drawWrapped(TestSupport.text("@red@BB BB BB"), 0, 0, 9, 12, 0xffffff, false, 0, 0, 0);
		for (int line = 0; line < 3; line++) {
			int top = line * 4;
			assertEquals(0xff0000, px(0, top));
			assertEquals(0xff0000, px(5, top + 3));
			assertEquals(BG, px(6, top));
			assertEquals(BG, px(9, top));
		}

		// An explicit "\n", right-aligned and bottom-aligned in the box.
		java.util.Arrays.fill(raster, BG);
		font.drawWrapped(TestSupport.text("B\\nBB"), 0, 0, 12, 12, 0xffffff, false, 2, 2, 0);
		assertEquals(BG, px(11, 0));
		assertEquals(BG, px(8, 4));
		assertEquals(0xffffff, px(9, 4));
		assertEquals(0xffffff, px(11, 7));
		assertEquals(BG, px(5, 8));
		assertEquals(0xffffff, px(6, 8));
		assertEquals(0xffffff, px(11, 11));
	}
}
