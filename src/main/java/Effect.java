/**
 * A projectile: a graphic that flies from a start point to a target over startCycle..endCycle,
 * leaving at the given slope and following a parabola to the target height. The statics hold a
 * few values other code reads.
 */
final class Effect extends BaseNode2 {
	static int keyTicks;
	static EncodedString captionText;
	static EncodedString promptText;
	static EncodedString titleText;

	int graphicId;
	int plane;
	private int startX;
	private int startY;
	private int startZ;
	int startCycle;
	int endCycle;
	private int slope;
	private int startDistance;
	/**
	 * What the projectile homes on: an NPC index + 1 when positive, -(player index + 1) when
	 * negative, 0 for a fixed tile.
	 */
	int target;
	/**
	 * Height above the target's ground the projectile ends at.
	 */
	int heightOffset;
	double sceneX;
	double sceneY;
	double sceneZ;
	private double speedX;
	private double speedY;
	private double speedZ;
	private double accelerationZ;
	private boolean moving = false;
	/**
	 * Orientation in 2048ths of a turn.
	 */
	int yaw;

	Effect(int graphicId, int plane, int x, int y, int z, int startCycle, int endCycle, int slope, int startDistance,
			int target, int heightOffset) {
		this.graphicId = graphicId;
		this.plane = plane;
		this.startX = x;
		this.startY = y;
		this.startZ = z;
		this.startCycle = startCycle;
		this.endCycle = endCycle;
		this.slope = slope;
		this.startDistance = startDistance;
		this.target = target;
		this.heightOffset = heightOffset;
	}

	/**
	 * Aims the projectile at (targetX, targetY, targetZ) so that it arrives there at endCycle. The
	 * first call also places it startDistance along the way and sets its climb from the slope.
	 */
	final void track(int cycle, int check, int targetY, int targetZ, int targetX) {
		if (!moving) {
			double dx = targetX - startX;
			double dy = targetY - startY;
			double distance = Math.sqrt(dx * dx + dy * dy);
			sceneX = startX;
			sceneY = startY;
			if (distance > 0.0D) {
				sceneX += dx * startDistance / distance;
				sceneY += dy * startDistance / distance;
			}
			sceneZ = startZ;
		}
		double remaining = 1 + endCycle - cycle;
		speedX = (targetX - sceneX) / remaining;
		speedY = (targetY - sceneY) / remaining;
		double speedScalar = Math.sqrt(speedX * speedX + speedY * speedY);
		// The slope is an angle in 256ths of a turn.
		if (!moving)
			speedZ = -speedScalar * Math.tan(slope * Math.PI / 128.0D);
		accelerationZ = 2.0D * (targetZ - sceneZ - speedZ * remaining) / (remaining * remaining);
	}

	/**
	 * Moves the projectile on by elapsed cycles and turns it to face along its path.
	 */
	final void advance(int check, int elapsed) {
		moving = true;
		sceneX += speedX * elapsed;
		sceneY += speedY * elapsed;
		sceneZ += speedZ * elapsed + 0.5D * accelerationZ * elapsed * elapsed;
		speedZ += accelerationZ * elapsed;
		// 2048 / (2 * pi) turns radians into 2048ths of a turn.
		yaw = (int) (Math.atan2(speedX, speedY) * 325.949D) + 1024 & 0x7ff;
		// Later: step the frames of the graphic's sequence (EntityGroup.index) by elapsed cycles.
	}

	// Later: add or remove the location's walls, objects and collision for one placement while a
	// constructed region is built.
	static final void placeLocation(int rotation, CollisionMap collision, int x, Settings scene, int check, int shape,
			int locId, int y, int plane) {
	}

	// Later: turn the mob a step toward its interacting entity or face tile, at its turn speed.
	static final void updateFacing(int check, Mob mob) {
	}
}
