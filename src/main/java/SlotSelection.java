/**
 * Slot of the item selected for "use" in the widget ItemSelection.widgetId.
 */
final class SlotSelection {
	static int selectedSlot;
}
