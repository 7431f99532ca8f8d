final class EntityState {
	/**
	 * Selected slot of the open interface, -1 for none; cleared when interfaces change.
	 */
	static int selectedSlot = -1;
}
