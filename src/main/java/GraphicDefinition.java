/**
 * A spot-animation (graphic) definition: a model played with a sequence. The statics hold the
 * minimap's map-scene sprites and some texts.
 */
final class GraphicDefinition {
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
	int sequenceId = -1;
	int modelId = -1;
	// Scale across (x and z) and up (y), 128 for none.
	int scaleXZ = 128;
	int scaleY = 128;
	int[] recolorFrom;
	int[] recolorTo;
	// The model recoloured, scaled and lit, kept once loaded so no frame decodes it again.
	private Model model;

	/**
	 * Reads a graphic definition: opcode 1 the model, 2 the sequence, 3 the scale across and up
	 * (unsigned shorts), 4 recolours (count byte, then from and to unsigned shorts); 0 ends it.
	 */
	final void decode(Buffer buf) {
		for (;;) {
			int opcode = buf.readUnsignedByte(false);
			if (opcode == 0)
				return;
			if (opcode == 1)
				modelId = buf.readUnsignedShort(65280);
			else if (opcode == 2)
				sequenceId = buf.readUnsignedShort(65280);
			else if (opcode == 3) {
				scaleXZ = buf.readUnsignedShort(65280);
				scaleY = buf.readUnsignedShort(65280);
			} else if (opcode == 4) {
				int[][] recolors = buf.readRecolors();
				recolorFrom = recolors[0];
				recolorTo = recolors[1];
			} else
				throw new RuntimeException("graphic opcode " + opcode);
		}
	}

	/**
	 * The graphic's model, recoloured, scaled and lit, with frame `frame` of its sequence applied
	 * (-1 for the unanimated model); null while the model is not loaded.
	 */
	final Model modelAt(int frame, int check) {
		if (model == null) {
			if (modelId == -1 || ErrorWrapper.modelArchive == null)
				return null;
			Model loaded = Model.load(ErrorWrapper.modelArchive, modelId, 0);
			if (loaded == null)
				return null;
			loaded.recolor(recolorFrom, recolorTo);
			if (scaleXZ != 128 || scaleY != 128)
				loaded.scale(scaleXZ, scaleY, scaleXZ);
			loaded.prepareShared();
			loaded.light(64, 850, -30, -50, -30, true);
			model = loaded;
		}
		if (frame != -1 && sequenceId != -1)
			return ActorInfo.lookup(sequenceId, 0).apply(frame, model, true);
		return model.copy(false);
	}
}
