/**
 * The camera while the server does not hold it (NodeCache.customCamera, packets 253 and 234):
 * each game cycle it is put on the local player, DISTANCE back from a point LIFT above the
 * player's ground along its yaw (ActorInfo.cameraYaw) and pitch (ViewAngles.pitch, kept in
 * 128..383 as packet 234 keeps it), which the held arrow keys turn. The server's shakes (packet 255, per axis: x, y, height, yaw, pitch) are laid
 * over the camera while a frame is drawn.
 */
final class GameCamera {
	private static final int DISTANCE = 1200;
	private static final int LIFT = 100;
	/** The camera as it was before shake(): x, y, height, yaw, pitch. */
	private static final int[] steady = new int[5];

	/** One game cycle: the shakes advance; the arrow keys turn the camera, which is put on the local player. */
	static final void cycle() {
		for (int axis = 0; axis < 5; axis++) {
			if (Landscape.shakeEnabled[axis])
				GameTimer.shakeCycle[axis]++;
		}
		Player player = Dispatcher.localPlayer;
		if (NodeCache.customCamera || player == null)
			return;
		// The client's key codes of the arrows: 96 left, 97 up, 98 right, 99 down.
		if (GroundItem.keysDown[96])
			ActorInfo.cameraYaw = ActorInfo.cameraYaw + 16 & 0x7ff;
		if (GroundItem.keysDown[98])
			ActorInfo.cameraYaw = ActorInfo.cameraYaw - 16 & 0x7ff;
		if (GroundItem.keysDown[97])
			ViewAngles.pitch = Math.min(383, ViewAngles.pitch + 8);
		if (GroundItem.keysDown[99])
			ViewAngles.pitch = Math.max(128, ViewAngles.pitch - 8);
		double yaw = ActorInfo.cameraYaw * Math.PI / 1024.0D;
		double pitch = ViewAngles.pitch * Math.PI / 1024.0D;
		double back = DISTANCE * Math.cos(pitch);
		ViewState.cameraX = player.worldX + (int) (back * Math.sin(yaw));
		Hashing.cameraY = player.worldY - (int) (back * Math.cos(yaw));
		GameState.cameraZ = Heights.getHeight((byte) 0, Player.plane, player.worldX, player.worldY) - LIFT - (int) (DISTANCE * Math.sin(pitch));
	}

	/**
	 * Moves each shaking axis of the camera by a random jitter (ErrorWrapper.shakeJitter either
	 * way) plus a wave of its amplitude (KeyTable.shakeAmplitude) that turns by its speed
	 * (StringDecoder.shakeSpeed, 2048ths of a turn) each cycle (GameTimer.shakeCycle).
	 */
	static final void shake() {
		int[] camera = {ViewState.cameraX, Hashing.cameraY, GameState.cameraZ, ActorInfo.cameraYaw, ViewAngles.pitch};
		System.arraycopy(camera, 0, steady, 0, 5);
		for (int axis = 0; axis < 5; axis++) {
			if (!Landscape.shakeEnabled[axis])
				continue;
			int jitter = ErrorWrapper.shakeJitter[axis];
			double wave = Math.sin(GameTimer.shakeCycle[axis] * StringDecoder.shakeSpeed[axis] * Math.PI / 1024.0D);
			camera[axis] += (int) (Math.random() * (2 * jitter + 1)) - jitter + (int) (wave * KeyTable.shakeAmplitude[axis]);
		}
		set(camera);
		ActorInfo.cameraYaw &= 0x7ff;
	}

	/** Puts the camera back as it was before shake(). */
	static final void steady() {
		set(steady);
	}

	private static void set(int[] camera) {
		ViewState.cameraX = camera[0];
		Hashing.cameraY = camera[1];
		GameState.cameraZ = camera[2];
		ActorInfo.cameraYaw = camera[3];
		ViewAngles.pitch = camera[4];
	}
}
