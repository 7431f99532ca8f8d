/**
 * The world map; ResourceLoader only holds and drops it.
 */
final class WorldMap {
}
