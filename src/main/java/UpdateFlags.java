/**
 * Set when a type-8 setting changes.
 */
final class UpdateFlags {
	static boolean splitChatChanged;
}
