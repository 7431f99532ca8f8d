/**
 * Preparation of an interface layer before it is drawn.
 */
final class Tilemap {
	/**
	 * Advances the model animations of interface id's widgets to this frame: each model widget
	 * with a sequence (sequenceId) moves on by the cycles since the last frame
	 * (SceneHelper.tick), frame by frame through the sequence's durations, from the end back to 0.
	 */
	static final void prepareLayer(int check, int id) {
		if (id == -1 || !Renderer.loadInterface(id, check))
			return;
		for (Widget widget : SceneState.interfaces[id]) {
			if (widget == null || widget.widgetKind != 6 || widget.sequenceId == -1)
				continue;
			int[] durations = ActorInfo.lookup(widget.sequenceId, 0).durations;
			if (durations == null || durations.length == 0)
				continue;
			widget.animationCycle += Math.max(SceneHelper.tick, 1);
			while (widget.animationCycle > Math.max(durations[widget.animationFrame % durations.length], 1)) {
				widget.animationCycle -= Math.max(durations[widget.animationFrame % durations.length], 1);
				widget.animationFrame = (widget.animationFrame + 1) % durations.length;
			}
		}
	}
}
