final class FriendListStatus {
	// Friend server status: 0 not connected, 1 loading, 2 ready.
	static int state = 0;
}
