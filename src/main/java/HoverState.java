final class HoverState {
	// Id of the item-grid widget under the mouse; ClientState.hoveredSlot holds the slot.
	static int widgetId = -1;
}
