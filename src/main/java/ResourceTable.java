/**
 * Text that ClientState.applyConfig copies into ResourceLoader.titleText.
 */
final class ResourceTable {
	static EncodedString titleText;
}
