/**
 * Declares no members: it stores nothing and offers no behaviour to callers.
 */
final class MessageStore {
}
