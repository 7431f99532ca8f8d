/**
 * The player's toggle options; current holds the ones in use.
 */
final class GameOptions {
	static GameOptions current = new GameOptions();
	// Picks the sprite pair shown by buttons 324 and 325.
	boolean toggled;

	/** Copies the finished chat-box image to (17, 357) of the canvas, with the menu over it, and makes the viewport the raster target again. */
	static final void finishFrame(byte check) {
		Renderer.originX = 17;
		Renderer.originY = 357;
		Renderer.drawExtras(-1);
		java.awt.Graphics graphics = GameFrame.canvas.getGraphics();
		if (graphics != null)
			GameDraw.chatBox.draw(0, 17, graphics, 357);
		GameDraw.viewport.activate((byte) 90);
	}
}
