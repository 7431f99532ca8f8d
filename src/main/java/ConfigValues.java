final class ConfigValues {
	// Later: look up the varbit definition (setting index and bit range) and return those bits of
	// StringDecoder.clientConfigs; -1 while no definition is known.
	static final int get(int varbit, int check) {
		return -1;
	}
}
