/**
 * The local player, the music volume change, and a scratch array for merging object models.
 */
final class Dispatcher {
	static Player localPlayer;
	static Object cachedEntry;
	// Parts of a multi-part object model before they are merged; the part count is one byte.
	static Model[] modelParts = new Model[255];

	/**
	 * Sets the volume of the music that is playing, or fading out, or waiting to start
	 * (BaseNode.setMusicVolume, check 22741).
	 */
	static final void applyMusicVolume(int check, int volume) {
		if (GameFrame.songVolume >= 0) {
			GameFrame.songVolume = volume;
			if (FlushState.remaining <= 0) {
				SceneHelper.musicDevice.setSongVolume(volume, 0);
			}
		}
		if (Player.pendingData != null) {
			ActionQueue.pendingVolume = volume;
		}
	}
}
