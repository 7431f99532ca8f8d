/**
 * A ground decoration in the scene (its uid, config byte and model), as
 * Scene.getGroundDecoration returns it.
 */
final class GroundDecoration {
	int uid;
	int config;
	Renderable model;
}
