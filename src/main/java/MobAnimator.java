final class MobAnimator {
	/**
	 * Advances the mob's animations by one cycle: its movement sequence, which loops; its spot
	 * graphic (lastSequence), from graphicStartCycle until the graphic's sequence has shown its
	 * last frame; and its current sequence (interactTarget), after walkSpeed cycles of delay, until
	 * its last frame has been shown. A frame lasts the cycles its duration says.
	 */
	static final void updateAnimation(boolean flag, Mob mob) {
		if (mob.movementSequence != -1) {
			AnimationSequence movement = ActorInfo.lookup(mob.movementSequence, 2);
			mob.movementCycle++;
			if (movement.frames == null || mob.movementFrame >= movement.frames.length) {
				mob.movementFrame = 0;
				mob.movementCycle = 0;
			} else if (mob.movementCycle > movement.durations[mob.movementFrame]) {
				mob.movementCycle = 1;
				mob.movementFrame++;
				if (mob.movementFrame >= movement.frames.length)
					mob.movementFrame = 0;
			}
		}
		if (mob.lastSequence != -1 && BaseNode.zeroIndex >= mob.graphicStartCycle) {
			if (mob.graphicFrameCycle < 0)
				mob.graphicFrameCycle = 0;
			int sequenceId = Heights.groupFor(mob.lastSequence, 13).index;
			AnimationSequence sequence = sequenceId == -1 ? null : ActorInfo.lookup(sequenceId, 2);
			mob.graphicFrameCycle++;
			if (sequence == null || sequence.frames == null)
				mob.lastSequence = -1;
			else if (mob.graphicFrameCycle > sequence.durations[mob.spotAnimFrame]) {
				mob.graphicFrameCycle = 1;
				mob.spotAnimFrame++;
				if (mob.spotAnimFrame >= sequence.frames.length)
					mob.lastSequence = -1;
			}
		}
		if (mob.interactTarget != -1) {
			if (mob.walkSpeed > 0) {
				mob.walkSpeed--;
				return;
			}
			AnimationSequence sequence = ActorInfo.lookup(mob.interactTarget, 2);
			mob.animTick++;
			if (sequence.frames != null && mob.animFrame < sequence.frames.length
					&& mob.animTick > sequence.durations[mob.animFrame]) {
				mob.animTick = 1;
				mob.animFrame++;
			}
			if (sequence.frames == null || mob.animFrame >= sequence.frames.length) {
				mob.animLoops++;
				mob.animFrame = 0;
				mob.animTick = 0;
				mob.interactTarget = -1;
			}
		}
	}
}
