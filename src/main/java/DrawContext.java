final class DrawContext {

	// Screen y of the last point DrawUtil.projectToScreen projected; -1 when off screen.
	static int screenY = -1;
}
