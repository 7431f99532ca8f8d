final class MobAnimator {
	/**
	 * Advances the mob's animations by one cycle: its movement sequence, which loops; its spot
	 * graphic (graphicId), from graphicStartCycle until the graphic's sequence has shown its
	 * last frame; and its current sequence (currentSequence), after sequenceDelay cycles of delay, until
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
		if (mob.graphicId != -1 && BaseNode.gameCycle >= mob.graphicStartCycle) {
			if (mob.graphicFrameCycle < 0)
				mob.graphicFrameCycle = 0;
			int sequenceId = Heights.graphicDefinition(mob.graphicId, 13).sequenceId;
			AnimationSequence sequence = sequenceId == -1 ? null : ActorInfo.lookup(sequenceId, 2);
			mob.graphicFrameCycle++;
			if (sequence == null || sequence.frames == null)
				mob.graphicId = -1;
			else if (mob.graphicFrameCycle > sequence.durations[mob.spotAnimFrame]) {
				mob.graphicFrameCycle = 1;
				mob.spotAnimFrame++;
				if (mob.spotAnimFrame >= sequence.frames.length)
					mob.graphicId = -1;
			}
		}
		if (mob.currentSequence != -1) {
			if (mob.sequenceDelay > 0) {
				mob.sequenceDelay--;
				return;
			}
			AnimationSequence sequence = ActorInfo.lookup(mob.currentSequence, 2);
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
				mob.currentSequence = -1;
			}
		}
	}
}
