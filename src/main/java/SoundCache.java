/**
 * Holds two static Object references and defines no behaviour of its own.
 */
final class SoundCache {

	static Object cachedSound;
	static Object cachedSamples;
}
