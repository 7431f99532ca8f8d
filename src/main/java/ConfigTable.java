final class ConfigTable {
	// Later: the setup op 118 does on the inventory overlay interface id after showing it.
	static final void openInventory(int id, int check) {
	}
}
