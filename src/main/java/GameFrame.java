import java.awt.Canvas;

final class GameFrame {

	// The 765x503 game canvas, made by client.init; every image buffer is drawn onto it.
	static Canvas canvas;
	// Overlay id of each tile, [plane][x][y]; made by StateReset.allocateBuffers.
	static byte[][][] overlayIds;
	// Item models by animation id.
	static CacheBuffer cachedModels = new CacheBuffer(64);
	// -1 = none.
	static int currentFrame = -1;
	// Volume of the song playing (a fade-out starts from it); -1 = none.
	static int songVolume = -1;
	// Side-tab clicks are handled only in mode 1.
	static int clickButton;
	static EncodedString titleText;
	static EncodedString captionText;
	static EncodedString promptText;
}
