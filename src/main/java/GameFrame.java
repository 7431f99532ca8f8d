import java.awt.Canvas;

final class GameFrame {

	// The 765x503 game canvas, made by client.init; every image buffer is drawn onto it.
	static Canvas canvas;
	// Overlay id of each tile, [plane][x][y]; made by StateReset.allocateBuffers.
	static byte[][][] overlayIds;
	// Lit item models by item id (ItemDefinition).
	static CacheBuffer cachedModels = new CacheBuffer(64);
	// -1 = none.
	static int currentFrame = -1;
	// Volume of the song playing (a fade-out starts from it); -1 = none.
	static int songVolume = -1;
	// Button of the click taken this cycle (1 left, 2 right, 0 none); side-tab clicks need 1.
	static int clickButton;
	static EncodedString titleText;
	static EncodedString captionText;
	static EncodedString promptText;
}
