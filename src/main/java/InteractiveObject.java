/**
 * An interactive object in the scene (its uid, config byte and model), as
 * Scene.getInteractiveObject returns it; it may cover several tiles.
 */
final class InteractiveObject {
	int uid;
	int config;
	Renderable model;
}
