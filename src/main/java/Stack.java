/** Instances serve as locks; the static is one title-screen image part. */
final class Stack {

	static ImageBuffer titleBottomRight;
}
