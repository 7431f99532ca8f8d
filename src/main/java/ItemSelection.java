final class ItemSelection {
	// Widget of the selected item; SlotSelection.selectedSlot holds its slot.
	static int widgetId = -1;
}
