/**
 * Cycle (BaseNode.gameCycle) of the last setting change.
 */
final class UpdateState {
	static int settingChangeCycle;
}
