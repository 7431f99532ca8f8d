/**
 * Streams that share a mixing budget; mixedCount counts how many of them were mixed in the current
 * pass.
 */
final class Group {

	int mixedCount;
}
