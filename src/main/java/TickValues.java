/**
 * Count of appearance packets sent, and the camera turn speed in thousandths of the remaining
 * angle per cycle (op 234).
 */
final class TickValues {
	static int sendCount;
	static int turnSpeed;
}
