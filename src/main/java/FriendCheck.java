final class FriendCheck {
	static int checkCount;

	/**
	 * True when the name belongs to the local player or to someone on the friends list; the
	 * friends-only chat filters use it. Names are compared by their long key.
	 */
	static final boolean isFriend(EncodedString name, int check) {
		try {
			checkCount++;
			if (name == null)
				return false;
			long key = name.toLong((byte) 98);
			if (Dispatcher.localPlayer != null && Dispatcher.localPlayer.name != null
					&& key == Dispatcher.localPlayer.name.toLong((byte) 98))
				return true;
			for (int index = 0; index < GroundItem.friendCount; index++) {
				if (SceneState.friendIds[index] == key)
					return true;
			}
			return false;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "fc.A(" + (name != null ? "{...}" : "null") + ',' + check + ')');
		}
	}
}
