final class DrawUtil {

	// The moderator's menu option text of action 2028 on a private-chat name.
	static EncodedString muteLabel = StringDecoder.buildEncodedText(-11538, "Mute");

	/**
	 * Projects the world point (x, y) (fine units, 128 per tile) at height above the ground of the
	 * current plane to the 512x334 game view, leaving the screen x in IsaacRandom.screenX and the
	 * y in DrawContext.screenY, both -1 when the point is outside the scene or too close to (or
	 * behind) the camera. The camera stands at (ViewState.cameraX, Hashing.cameraY) at height
	 * GameState.cameraZ (heights grow downward) and looks along its yaw (ActorInfo.cameraYaw, 0
	 * toward +y, 1536 toward +x) and down by its pitch (ViewAngles.pitch), both in 2048ths of a
	 * turn; the view centre is (256, 167) and the focal length 512.
	 */
	static final void projectToScreen(int height, int x, int y, int check) {
		IsaacRandom.screenX = -1;
		DrawContext.screenY = -1;
		if (x < 128 || y < 128 || x > 13056 || y > 13056)
			return;
		int dz = Heights.getHeight((byte) -120, Player.plane, x, y) - height - GameState.cameraZ;
		int dx = x - ViewState.cameraX;
		int dy = y - Hashing.cameraY;
		double yaw = ActorInfo.cameraYaw * Math.PI / 1024.0D;
		double pitch = ViewAngles.pitch * Math.PI / 1024.0D;
		double side = dx * Math.cos(yaw) + dy * Math.sin(yaw);
		double forward = dy * Math.cos(yaw) - dx * Math.sin(yaw);
		double depth = forward * Math.cos(pitch) + dz * Math.sin(pitch);
		double down = dz * Math.cos(pitch) - forward * Math.sin(pitch);
		if (depth < 50.0D)
			return;
		IsaacRandom.screenX = 256 + (int) (side * 512.0D / depth);
		DrawContext.screenY = 167 + (int) (down * 512.0D / depth);
	}
}
