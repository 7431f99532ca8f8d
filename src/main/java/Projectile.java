/**
 * A projectile: a graphic that flies from a start point to a target over startCycle..endCycle,
 * leaving at the given slope and following a parabola to the target height. The statics hold a
 * few values other code reads.
 */
final class Projectile extends Renderable {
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
	 * Frame of the graphic's sequence and the cycles it has been shown.
	 */
	private int frame;
	private int frameCycle;
	/**
	 * Orientation in 2048ths of a turn.
	 */
	int yaw;

	Projectile(int graphicId, int plane, int x, int y, int z, int startCycle, int endCycle, int slope, int startDistance,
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
		// The graphic's sequence loops while the projectile flies.
		int sequenceId = Heights.graphicDefinition(graphicId, 13).sequenceId;
		if (sequenceId == -1)
			return;
		AnimationSequence sequence = ActorInfo.lookup(sequenceId, 2);
		if (sequence.frames == null || sequence.frames.length == 0)
			return;
		for (frameCycle += elapsed; frameCycle > sequence.durations[frame]; frame = (frame + 1) % sequence.frames.length)
			frameCycle -= sequence.durations[frame];
	}

	/**
	 * The graphic's model at the frame the projectile has reached.
	 */
	final Model sceneModel() {
		return Heights.graphicDefinition(graphicId, 13).modelAt(frame, 2);
	}

	/**
	 * The orientation (2048ths of a turn, rounded) of a movement by (dx, dy), as advance turns the
	 * projectile: 1024 along +y, 1536 along +x, 0 along -y, 512 along -x.
	 */
	static final int orientation(int dx, int dy) {
		return (int) Math.round(Math.atan2(dx, dy) * 1024.0D / Math.PI) + 1024 & 0x7ff;
	}

	/**
	 * Puts location locId of this shape and rotation on tile (x, y) of plane into the scene, and
	 * its walls, footprint or blocked floor into collision (null under a bridge on plane 0). The
	 * uid holds x in bits 0-6, y in bits 7-13, the id in bits 14-28 and the layer in bits 29-30;
	 * it is negative for a location without actions, which the minimap draws in the wall colour
	 * rather than the door colour. The config byte is shape | rotation << 6.
	 */
	static final void placeLocation(int rotation, CollisionMap collision, int x, Scene scene, int check, int shape,
			int locId, int y, int plane) {
		LocationDefinition definition = LocCache.getDefinition(locId, (byte) 125);
		int[][] heights = DiskRequest.heights[plane];
		int[] corners = { heights[x][y], heights[x + 1][y], heights[x + 1][y + 1], heights[x][y + 1] };
		int layer = Npc.layerTypes[shape];
		int uid = x + (y << 7) + (locId << 14) + (layer << 29);
		if (definition.interactiveState == 0)
			uid |= 0x80000000;
		int config = shape + (rotation << 6);
		if (layer == 0) {
			WallObject wall = new WallObject();
			wall.uid = uid;
			wall.config = config;
			// An L-shaped wall is two halves, the second a quarter turn on (as packet 49 rebuilds it).
			if (shape == 2) {
				wall.model = locationModel(definition, locId, 2, 4 + rotation, corners);
				wall.secondaryModel = locationModel(definition, locId, 2, rotation + 1 & 3, corners);
			} else
				wall.model = locationModel(definition, locId, shape, rotation, corners);
			scene.addWall(plane, x, y, wall);
			// A straight wall offers an occluder on every viewing plane: along y on the west (0) or
			// east (2) edge, along x on the north (1) or south (3) edge; IsaacRandom.buildTerrain
			// merges them while the region is built.
			if (shape == 0 && definition.castsShadow && ArchiveCache.occlusionFlags != null) {
				int wallX = rotation == 2 ? x + 1 : x;
				int wallY = rotation == 1 ? y + 1 : y;
				int mask = (rotation & 1) == 0 ? 585 : 1170;
				ArchiveCache.occlusionFlags[plane][wallX][wallY] |= mask;
			}
			// The wall methods take the tile's y before its x.
			if (definition.blocksPath && collision != null)
				collision.addWallEdges(y, shape, rotation, x, definition.isSolid, (byte) 95);
		} else if (layer == 1) {
			SceneHandler decoration = new SceneHandler();
			decoration.uid = uid;
			decoration.config = config;
			decoration.model = locationModel(definition, locId, 4, 0, corners);
			scene.addWallDecoration(plane, x, y, decoration);
		} else if (layer == 2) {
			InteractiveObject object = new InteractiveObject();
			object.uid = uid;
			object.config = config;
			object.model = locationModel(definition, locId, shape == 11 ? 10 : shape, rotation, corners);
			int sizeX = definition.sizeX;
			int sizeY = definition.sizeY;
			if ((rotation & 1) == 1) {
				sizeX = definition.sizeY;
				sizeY = definition.sizeX;
			}
			scene.addInteractiveObject(plane, x, y, sizeX, sizeY, object);
			// addObject turns the footprint itself.
			if (definition.blocksPath && collision != null)
				collision.addObject(x, definition.isSolid, 127, definition.sizeY, rotation, y, definition.sizeX);
		} else {
			GroundDecoration decoration = new GroundDecoration();
			decoration.uid = uid;
			decoration.config = config;
			decoration.model = locationModel(definition, locId, 22, rotation, corners);
			scene.addGroundDecoration(plane, x, y, decoration);
			// A ground decoration with actions that blocks the path blocks its whole tile.
			if (definition.blocksPath && definition.interactiveState == 1 && collision != null)
				collision.markBlocked((byte) -28, y, x);
		}
	}

	/**
	 * The model of one placement: an animated one (AnimatedObject) when the definition plays an
	 * animation, otherwise the location's model fitted to the corner heights (sw, se, ne, nw).
	 */
	private static Renderable locationModel(LocationDefinition definition, int locId, int type, int rotation, int[] corners) {
		if (definition.animationIndex != -1)
			return new AnimatedObject(locId, type, rotation, corners[0], corners[1], corners[2], corners[3], definition.animationIndex, true);
		return definition.buildModel(corners[2], corners[3], rotation, corners[0], type, (byte) 124, corners[1]);
	}

	/**
	 * Turns the mob a step toward the orientation it wants (targetOrientation) at its turn speed,
	 * 0 turning at once. The wanted orientation is first aimed at its interacting entity
	 * (faceTarget: an NPC index below 32768, a player index plus 32768 above), or, once it stands
	 * still, at its face tile (faceX, faceY, world tiles; 0 none, cleared once faced).
	 */
	static final void updateFacing(int check, Mob mob) {
		if (mob.faceTarget != -1) {
			Mob target;
			if (mob.faceTarget < 32768)
				target = RemoteArchive.npcs[mob.faceTarget];
			else if (mob.faceTarget - 32768 == AppearanceEncoder.localPlayerIndex)
				target = Dispatcher.localPlayer;
			else
				target = Mob.players[mob.faceTarget - 32768];
			if (target != null && (target.worldX != mob.worldX || target.worldY != mob.worldY))
				mob.targetOrientation = orientation(target.worldX - mob.worldX, target.worldY - mob.worldY);
		}
		if ((mob.faceX != 0 || mob.faceY != 0) && mob.stepIndex == 0) {
			int dx = (mob.faceX - RegionBase.baseX) * 128 + 64 - mob.worldX;
			int dy = (mob.faceY - DisplayState.baseY) * 128 + 64 - mob.worldY;
			if (dx != 0 || dy != 0)
				mob.targetOrientation = orientation(dx, dy);
			mob.faceX = 0;
			mob.faceY = 0;
		}
		int turn = mob.targetOrientation - mob.orientation & 0x7ff;
		if (turn == 0)
			return;
		if (mob.turnSpeed <= 0 || turn <= mob.turnSpeed || turn >= 2048 - mob.turnSpeed)
			mob.orientation = mob.targetOrientation;
		else if (turn < 1024)
			mob.orientation = mob.orientation + mob.turnSpeed & 0x7ff;
		else
			mob.orientation = mob.orientation - mob.turnSpeed & 0x7ff;
	}
}
