/**
 * One image of a sprite set, in 0xRRGGBB pixels (0 transparent), drawn offsetX/offsetY into a
 * fullWidth x fullHeight frame.
 */
final class SpriteImage extends ScriptNode {
	int width;
	int height;
	int offsetX;
	int offsetY;
	int fullWidth;
	int fullHeight;
	int[] pixels;
}
