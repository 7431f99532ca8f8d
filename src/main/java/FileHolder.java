final class FileHolder {
	// The update-server response being received; null between responses.
	static FileRequest currentRequest;
}
