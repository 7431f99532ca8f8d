/**
 * Holds no fields or methods, so it keeps no state and does no work.
 */
final class MenuPanel {
}
