final class ItemSelection {
	// Widget of the selected item; SlotSelection.activeIndex holds its slot.
	static int widgetId = -1;
}
