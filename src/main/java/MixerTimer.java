/**
 * Adds a per-node delay, the mixer samples left until computeValue runs; subclasses implement
 * update and computeValue.
 */
abstract class MixerTimer extends BaseNode {

	int delay;

	abstract void update();

	abstract int computeValue(SoundMixer mixer);

	public MixerTimer() {
	}
}
