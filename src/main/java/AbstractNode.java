/**
 * Adds a per-node value; subclasses implement update and computeValue.
 */
abstract class AbstractNode extends BaseNode {

	int value;

	abstract void update();

	abstract int computeValue(ResourceCache resourceCache);

	public AbstractNode() {
	}
}
