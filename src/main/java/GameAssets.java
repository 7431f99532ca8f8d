final class GameAssets {
	// Crown icons drawn before the names of ranked players in the chat box: 0 for the @cr1@ tag,
	// 1 for @cr2@. No archive holds an image for them, so they are drawn here: a
	// 12x11 three-pointed crown, silver and gold, transparent (0) around it.
	static Sprite[] crownIcons = { crown(0xc0c0c0), crown(0xf0c000) };

	private static Sprite crown(int colour) {
		String[] rows = { "x....x....x.", "xx..xxx..xx.", "xxxxxxxxxxx.", "xxxxxxxxxxx.", "xxxxxxxxxxx.", ".xxxxxxxxx..",
				".xxxxxxxxx..", "............", ".xxxxxxxxx..", ".xxxxxxxxx..", "............" };
		Sprite sprite = new Sprite(12, rows.length);
		for (int y = 0; y < rows.length; y++) {
			for (int x = 0; x < 12; x++)
				sprite.pixels[x + y * 12] = rows[y].charAt(x) == 'x' ? colour : 0;
		}
		return sprite;
	}
}
