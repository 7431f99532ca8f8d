final class MessageQueue {

	// Later: deliver the queued messages before a setting changes.
	static final void flushQueue(byte check) {
	}
}
