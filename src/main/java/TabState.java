/**
 * The side tab shown (0..13), set by a tab click or by the server.
 */
final class TabState {
	static int currentTab;
}
