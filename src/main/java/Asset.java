/**
 * A definition that Pathing.loadAsset reads by id and ClientState.findOrLoad keeps in
 * NameHashTable.assetCache.
 */
final class Asset extends ScriptNode {
	// Texts that ClientState.applyConfig copies between classes.
	static EncodedString titleText;
	static EncodedString captionText;
	static EncodedString promptText;
	static EncodedString hintText;
	static EncodedString noticeText;

	// The file as it is stored.
	byte[] data;

	Asset(byte[] data) {
		this.data = data;
	}
}
