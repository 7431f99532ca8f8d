/**
 * A spot-animation (graphic) definition: a model played with a sequence. The statics hold the
 * minimap's map-scene sprites and some texts.
 */
final class EntityGroup {
	static Sprite[] mapSceneSprites;
	static EncodedString captionText;
	static EncodedString headerText;
	static EncodedString hintText;
	static EncodedString noticeText;
	static EncodedString promptText;
	static EncodedString statusText;
	static EncodedString titleText;

	/**
	 * Sequence the graphic plays, -1 for none.
	 */
	int index = -1;

	// Later: load the graphic's model, recolour and scale it and apply frame `frame` of its
	// sequence (-1 for the unanimated model).
	final Model modelAt(int frame, int check) {
		return null;
	}
}
