/**
 * Looks up interface widgets by packed id, and holds the hint-arrow tile x and player index that
 * op 186 sets.
 */
final class WidgetRoot {
	static int hintX;
	static int hintPlayerIndex;

	/**
	 * The id is (group << 16) + child. A group that is not loaded yet is loaded first; null when
	 * the group or the child is not there.
	 */
	static final Widget getWidget(int id, byte check) {
		int group = id >> 16;
		int child = id & 0xffff;
		if (!Renderer.loadInterface(group, check))
			return null;
		Widget[] widgets = SceneState.interfaces[group];
		return child < widgets.length ? widgets[child] : null;
	}
}
