/**
 * Holds one untyped static object slot, null until something stores into it.
 */
final class InterfaceCache {
	static Object cachedInterface;
}
