/**
 * A ground decoration in the scene (its uid, config byte and model), as
 * Settings.getGroundDecoration returns it.
 */
final class GroundDecoration {
	int uid;
	int config;
	BaseNode2 model;
}
