final class MobAnimator {
	// Later: advance the mob's movement sequence, its spot graphic and its current sequence
	// (interactTarget) by one cycle, ending or looping them as their definitions say.
	static final void updateAnimation(boolean flag, Mob mob) {
	}
}
