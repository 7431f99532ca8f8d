/**
 * Texts copied by ClientState.applyConfig and a cached node ResourceLoader.clearCaches drops.
 */
final class RenderCache {
	static Object cachedNode;
	static EncodedString titleText;
	static EncodedString captionText;
	static EncodedString promptText;
	static EncodedString hintText;
	static EncodedString noticeText;
}
