final class MessageQueue {

	// Delivers the queued messages before a setting changes; none are queued here.
	static final void flushQueue(byte check) {
	}
}
