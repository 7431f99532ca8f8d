/**
 * The archives the client reads, opened from the update server when the loop starts (open) and
 * handed to the loaders once every index and group has arrived (ready).
 */
final class GameArchives {
	// Archive that widget images and fonts are loaded from.
	static ArchiveCache spriteArchive;
	// Archives 0 to 8 (config, interfaces, sprites, models, frames, skeletons, maps, sound
	// effects, music); null until open.
	static Archive[] archives;
	// True once the archives are handed to their loaders.
	static boolean loaded;

	/**
	 * Asks the update server for the indexes of archives 0 to 8.
	 */
	static final void open() {
		archives = new Archive[9];
		for (int id = 0; id < archives.length; id++)
			archives[id] = new Archive(id, false, true);
	}

	/**
	 * True once every archive is complete; the first time, the archives are handed to the
	 * holders their loaders read.
	 */
	static final boolean ready() {
		if (loaded)
			return true;
		if (archives == null)
			return false;
		progress();
		for (int id = 0; id < archives.length; id++) {
			if (!archives[id].indexLoaded() || !archives[id].isComplete((byte) 11))
				return false;
		}
		UnderlayDefinition.setSource(archives[0], (byte) 85);
		GroupCache.archive = archives[1];
		spriteArchive = archives[2];
		ErrorWrapper.modelArchive = archives[3];
		ClientState.assignHandlers(-100, archives[5], archives[4]);
		Renderable.mapArchive = archives[6];
		Archives.soundArchive = archives[7];
		Session.musicArchive = archives[8];
		if (archives[0].getFileIds(Resources.SETTINGS, true) != null)
			ScreenState.configCount = archives[0].fileSlotCount(Resources.SETTINGS, (byte) 4);
		if (archives[0].getFileIds(Resources.KITS, true) != null)
			ActionQueue.kitCount = archives[0].fileSlotCount(Resources.KITS, (byte) 4);
		if (archives[0].getFileIds(Resources.ITEMS, true) != null)
			VariantTable.itemCount = archives[0].fileSlotCount(Resources.ITEMS, (byte) 4);
		// The chat-text code lengths: the config archive's group named "huffman", its one file
		// unnamed.
		Asset huffman = ResourceLoader.loadAsset(archives[0], 255, HuffmanCodec.emptyString, ResourceLoader.huffmanLabel);
		if (huffman != null)
			IdentityKit.decoder = new HuffmanCodec(huffman.data);
		loaded = true;
		return true;
	}

	private static final EncodedString percentSign = StringDecoder.buildEncodedText(-11538, "%");

	/**
	 * The loading bar while the archives arrive: the title screen is loaded as soon as the sprite
	 * archive's index is in; Cache.loadPercent is the part of all listed groups that has arrived,
	 * and LoadingText.message the step with it ("Connecting to update server" until every index
	 * is in, then the title screen, then the config).
	 */
	static final void progress() {
		if (SceneGraphic.textFont == null && archives[2].indexLoaded())
			TitleScreen.load(archives[2]);
		int listed = 0;
		int held = 0;
		for (int id = 0; id < archives.length; id++) {
			if (!archives[id].indexLoaded()) {
				LoadingText.message = ResourceLoader.connectingLabel;
				return;
			}
			for (int group = 0; group < archives[id].rawEntries.length; group++) {
				if (archives[id].getFileIds(group, true) != null) {
					listed++;
					if (archives[id].rawEntries[group] != null)
						held++;
				}
			}
		}
		Cache.loadPercent = listed == 0 ? 100 : held * 100 / listed;
		EncodedString step = SceneGraphic.textFont == null ? AudioResampler.activeText : ActionQueue.loadingTextRef;
		LoadingText.message = SceneGraphic.joinTexts(126, new EncodedString[] { step, NodeHashTable.intToText(Cache.loadPercent, -1), percentSign });
	}
}
