/**
 * Client-wide switches and shared caches.
 */
final class Flags {
	// Low-detail switch set by SceneState.enableUpdates: fewer players are drawn in a crowd.
	static boolean lowDetailCrowds = false;
	// Off forces every loaded scene to plane 0.
	static boolean multiplePlanes = true;
	// Raw location models by model id; the mirrored copy is kept under id + 65536.
	static CacheBuffer baseModelCache = new CacheBuffer(500);
	// Shared cache that Widget.updateAll clears with the other definition caches.
	static CacheBuffer entries = new CacheBuffer(64);
	// Menu verb of a close button (action type 3), which reads no label of its own.
	static EncodedString closeLabel = StringDecoder.buildEncodedText(-11538, "Close");
	static int pressCount;
	static int sendCount;
	static EncodedString titleText;
	static EncodedString captionText;
	static EncodedString promptText;
	static EncodedString hintText;
	static EncodedString noticeText;
	static EncodedString statusText;
	static EncodedString headerText;
	static EncodedString footerText;
	static EncodedString bannerText;
}
