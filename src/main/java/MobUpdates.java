/**
 * The player update (packet 92) and the NPC update (packet 128), and the per-cycle and per-frame
 * work on the players, NPCs, projectiles and spot animations they and the zone packets bring.
 * Both packets start in bits (movement, then mobs coming into view) and end bytewise with the
 * update blocks of the mobs queued in ModelTables.updateQueue (Mob.updateBlockCount of them). Mobs that
 * left the view (ArchiveCache.removedMobIndexes, Chatbox.removedMobCount of them) and did not come back in the same
 * packet are forgotten.
 */
final class MobUpdates {
	/**
	 * The cycle of the last frame, so updateProjectiles moves projectiles by the cycles since then.
	 */
	private static int frameCycle;

	/**
	 * Packet 92. After the local player's movement (Mob.readLocalPlayerMovement, whose update is queued
	 * as 2047) and the other players' (ClientScene.readPlayerMovement), each player coming into view
	 * is 11 bits of index (2047 ends the list), 5 bits each of x and y tiles from the local player
	 * (two's complement) and a bit set when it has an update block.
	 */
	static final void readPlayers() {
		PacketStream in = CacheBuffer.input;
		if (Dispatcher.localPlayer == null)
			Dispatcher.localPlayer = new Player();
		Mob.updateBlockCount = 0;
		Chatbox.removedMobCount = 0;
		Mob.readLocalPlayerMovement(false);
		ClientScene.readPlayerMovement((byte) -5);
		while (in.bitPosition + 11 <= Widget.packetSize * 8) {
			int index = in.readBits(11, (byte) -65);
			if (index == 2047)
				break;
			if (Mob.players[index] == null)
				Mob.players[index] = new Player();
			Player player = Mob.players[index];
			NetworkState.slots[UnknownList.playerCount++] = index;
			player.lastUpdateCycle = BaseNode.gameCycle;
			place(player, in);
			if (in.readBits(1, (byte) -65) == 1)
				ModelTables.updateQueue[Mob.updateBlockCount++] = index;
		}
		in.exitBitMode((byte) 0);
		for (int i = 0; i < Mob.updateBlockCount; i++) {
			int index = ModelTables.updateQueue[i];
			readPlayerBlock(in, index == 2047 ? Dispatcher.localPlayer : Mob.players[index]);
		}
		for (int i = 0; i < Chatbox.removedMobCount; i++) {
			int index = ArchiveCache.removedMobIndexes[i];
			if (Mob.players[index] != null && Mob.players[index].lastUpdateCycle != BaseNode.gameCycle)
				Mob.players[index] = null;
		}
	}

	/**
	 * Packet 128. The NPCs in view move as the other players do (without teleports); each NPC
	 * coming into view is 15 bits of index (32767 ends the list), 5 bits each of x and y tiles from
	 * the local player, a bit set when it has an update block, and 16 bits of NPC id. The blocks
	 * are EntityUpdater.readNpcUpdates's.
	 */
	static final void readNpcs() {
		PacketStream in = CacheBuffer.input;
		if (Dispatcher.localPlayer == null)
			Dispatcher.localPlayer = new Player();
		Mob.updateBlockCount = 0;
		Chatbox.removedMobCount = 0;
		in.enterBitMode(0);
		int count = in.readBits(8, (byte) -65);
		for (int i = count; i < LocationDefinition.npcCount; i++)
			ArchiveCache.removedMobIndexes[Chatbox.removedMobCount++] = LocationChange.npcIndexes[i];
		if (count > LocationDefinition.npcCount)
			throw new RuntimeException("gnpov1");
		LocationDefinition.npcCount = 0;
		for (int i = 0; i < count; i++) {
			int index = LocationChange.npcIndexes[i];
			Npc npc = RemoteArchive.npcs[index];
			if (in.readBits(1, (byte) -65) == 0) {
				keepNpc(npc, index);
				continue;
			}
			int kind = in.readBits(2, (byte) -65);
			if (kind == 3) {
				ArchiveCache.removedMobIndexes[Chatbox.removedMobCount++] = index;
				continue;
			}
			keepNpc(npc, index);
			if (kind == 0) {
				ModelTables.updateQueue[Mob.updateBlockCount++] = index;
				continue;
			}
			npc.addWaypoint(in.readBits(3, (byte) -65), (byte) -96, kind == 2);
			if (kind == 2)
				npc.addWaypoint(in.readBits(3, (byte) -65), (byte) -96, true);
			if (in.readBits(1, (byte) -65) == 1)
				ModelTables.updateQueue[Mob.updateBlockCount++] = index;
		}
		while (in.bitPosition + 15 <= Widget.packetSize * 8) {
			int index = in.readBits(15, (byte) -65);
			if (index == 32767)
				break;
			if (RemoteArchive.npcs[index] == null)
				RemoteArchive.npcs[index] = new Npc();
			Npc npc = RemoteArchive.npcs[index];
			keepNpc(npc, index);
			place(npc, in);
			if (in.readBits(1, (byte) -65) == 1)
				ModelTables.updateQueue[Mob.updateBlockCount++] = index;
			define(npc, NpcDefinition.forId((byte) -122, in.readBits(16, (byte) -65)));
		}
		in.exitBitMode((byte) 0);
		EntityUpdater.readNpcUpdates(3799);
		for (int i = 0; i < Chatbox.removedMobCount; i++) {
			int index = ArchiveCache.removedMobIndexes[i];
			if (RemoteArchive.npcs[index] != null && RemoteArchive.npcs[index].lastUpdateCycle != BaseNode.gameCycle)
				RemoteArchive.npcs[index] = null;
		}
	}

	private static void keepNpc(Npc npc, int index) {
		LocationChange.npcIndexes[LocationDefinition.npcCount++] = index;
		npc.lastUpdateCycle = BaseNode.gameCycle;
	}

	/**
	 * Puts a mob coming into view on its tile: the x and y offsets from the local player's tile.
	 */
	private static void place(Mob mob, PacketStream in) {
		int dx = in.readBits(5, (byte) -65);
		int dy = in.readBits(5, (byte) -65);
		if (dx > 15)
			dx -= 32;
		if (dy > 15)
			dy -= 32;
		mob.teleportTo(Dispatcher.localPlayer.pathY[0] + dy, -7717, true, Dispatcher.localPlayer.pathX[0] + dx);
	}

	/**
	 * Gives the NPC a definition with its animations, size and turn speed, as block 0x80 of the
	 * NPC blocks does.
	 */
	private static void define(Npc npc, NpcDefinition definition) {
		npc.definition = definition;
		npc.idleAnim = definition.standAnimation;
		npc.walkAnim = definition.walkAnimation;
		npc.turnAroundAnimation = definition.turnAroundAnimation;
		npc.turnRightAnimation = definition.turnRightAnimation;
		npc.turnLeftAnimation = definition.turnLeftAnimation;
		npc.standTurnAnimation = definition.standTurnAnimation;
		npc.sizeScale = definition.size;
		npc.turnSpeed = definition.turnSpeed;
		npc.runAnimation = definition.runAnimation;
	}

	/**
	 * A player's update block: a flags byte, then for each set flag in this order
	 * <ul>
	 * <li>0x01 appearance: gender byte (1 female), top and side head icon (signed bytes, -1 none),
	 * NPC id to look like (short, 65535 none) or else 12 equipment shorts (0 empty, 256 + kit,
	 * 512 + item), 5 colour bytes, 7 sequence shorts (idle, stand-turn, walk, turn around, turn
	 * right, turn left, run; 65535 none) and the name key (long);</li>
	 * <li>0x02 sequence: id (short, 65535 none) and delay (byte);</li>
	 * <li>0x04 spot graphic: id (short, 65535 none) and an int of height &lt;&lt; 16 | delay;</li>
	 * <li>0x08 hit: damage, splat type, health and maximum health (bytes);</li>
	 * <li>0x10 chat: colour &lt;&lt; 8 | effect (short), rank byte (1, 2, 3 crowns) and the
	 * compressed text;</li>
	 * <li>0x20 face entity: short (an NPC index, 32768 + a player index, 65535 none);</li>
	 * <li>0x40 face tile: world tile x and y (shorts);</li>
	 * <li>0x80 forced movement: start and end tile x, y (scene tiles, bytes), start and end delay
	 * (shorts) and the direction it faces (byte, 0..3).</li>
	 * </ul>
	 */
	static final void readPlayerBlock(PacketStream in, Player player) {
		int flags = in.readUnsignedByte(false);
		if ((flags & 0x01) != 0)
			readAppearance(in, player);
		if ((flags & 0x02) != 0) {
			int id = in.readUnsignedShort(65280);
			playSequence(player, id == 65535 ? -1 : id, in.readUnsignedByte(false));
		}
		if ((flags & 0x04) != 0) {
			player.graphicId = in.readUnsignedShort(65280);
			int packed = in.readInt(-4750);
			player.spotAnimFrame = 0;
			player.graphicStartCycle = BaseNode.gameCycle + (packed & 0xffff);
			player.graphicHeight = packed >> 16;
			player.graphicFrameCycle = player.graphicStartCycle > BaseNode.gameCycle ? -1 : 0;
			if (player.graphicId == 65535)
				player.graphicId = -1;
		}
		if ((flags & 0x08) != 0) {
			int damage = in.readUnsignedByte(false);
			player.enqueueHitSplat(in.readUnsignedByte(false), BaseNode.gameCycle, damage, -121);
			player.healthBarEndCycle = BaseNode.gameCycle + 300;
			player.currentHealth = in.readUnsignedByte(false);
			player.maxHealth = in.readUnsignedByte(false);
		}
		if ((flags & 0x10) != 0)
			readChat(in, player);
		if ((flags & 0x20) != 0) {
			player.faceTarget = in.readUnsignedShort(65280);
			if (player.faceTarget == 65535)
				player.faceTarget = -1;
		}
		if ((flags & 0x40) != 0) {
			player.faceX = in.readUnsignedShort(65280);
			player.faceY = in.readUnsignedShort(65280);
		}
		if ((flags & 0x80) != 0) {
			player.forceMoveStartX = in.readUnsignedByte(false);
			player.forceMoveStartY = in.readUnsignedByte(false);
			player.forceMoveEndX = in.readUnsignedByte(false);
			player.forceMoveEndY = in.readUnsignedByte(false);
			player.forceMoveStartCycle = BaseNode.gameCycle + in.readUnsignedShort(65280);
			player.forceMoveEndCycle = BaseNode.gameCycle + in.readUnsignedShort(65280);
			player.forceMoveDirection = in.readUnsignedByte(false);
			// The walk ends where the forced movement does.
			player.stepIndex = 0;
			player.pathX[0] = player.forceMoveEndX;
			player.pathY[0] = player.forceMoveEndY;
		}
	}

	private static void readAppearance(PacketStream in, Player player) {
		boolean female = in.readUnsignedByte(false) == 1;
		player.topIconIndex = in.readSignedByte(0);
		player.sideIconIndex = in.readSignedByte(0);
		int npcId = in.readUnsignedShort(65280);
		int[] equipment = null;
		if (npcId == 65535) {
			npcId = -1;
			equipment = new int[12];
			for (int slot = 0; slot < 12; slot++)
				equipment[slot] = in.readUnsignedShort(65280);
		}
		int[] colors = new int[5];
		for (int part = 0; part < 5; part++)
			colors[part] = in.readUnsignedByte(false);
		int[] sequences = new int[7];
		for (int i = 0; i < 7; i++) {
			sequences[i] = in.readUnsignedShort(65280);
			if (sequences[i] == 65535)
				sequences[i] = -1;
		}
		player.idleAnim = sequences[0];
		player.standTurnAnimation = sequences[1];
		player.walkAnim = sequences[2];
		player.turnAroundAnimation = sequences[3];
		player.turnRightAnimation = sequences[4];
		player.turnLeftAnimation = sequences[5];
		player.runAnimation = sequences[6];
		EncodedString name = NameCodec.decode(-42, in.readLong(0));
		player.name = name == null ? HuffmanCodec.emptyString : name.toText(-4305);
		if (player.appearance == null)
			player.appearance = new AppearanceEncoder();
		player.appearance.setAppearance(equipment, female, 7, colors, npcId);
	}

	/**
	 * Public chat: shown over the player for 150 cycles with its colour and effect, and as a public
	 * line in the chat box with the player's name, crowned as packet 51 crowns private messages.
	 * Ignored players' chat is dropped unless they have a rank above 1.
	 */
	private static void readChat(PacketStream in, Player player) {
		int effects = in.readUnsignedShort(65280);
		int rank = in.readUnsignedByte(false);
		EncodedString text = MusicDevice.readCompressedText(in, -1, 80).toSentence(-16315);
		if (rank <= 1 && player.name != null) {
			long key = player.name.toLong((byte) 0);
			for (int i = 0; i < NameHashTable.ignoreCount; i++)
				if (Npc.ignoreNames[i] == key)
					return;
		}
		player.overheadText = text;
		player.overheadTextColor = effects >> 8;
		player.overheadTextEffect = effects & 0xff;
		player.overheadTextCycles = 150;
		EncodedString name = player.name;
		if (rank == 2 || rank == 3)
			name = SceneGraphic.joinTexts(88, new EncodedString[] { Widget.iconTag, name });
		else if (rank == 1)
			name = SceneGraphic.joinTexts(88, new EncodedString[] { LoginState.tagPrefix, name });
		OpcodeTable.addChatMessage(0, 2, text, name);
	}

	/**
	 * Starts sequence id after delay cycles, as block 0x10 of the NPC blocks does: a repeat of the
	 * running sequence restarts it (replay mode 1) or resets its loop count (2); another replaces
	 * it unless its priority is lower.
	 */
	static final void playSequence(Mob mob, int id, int delay) {
		if (id == mob.currentSequence && id != -1) {
			int replayMode = ActorInfo.lookup(id, 2).replayMode;
			if (replayMode == 1) {
				mob.animFrame = 0;
				mob.animLoops = 0;
				mob.animTick = 0;
				mob.sequenceDelay = delay;
			}
			if (replayMode == 2)
				mob.animLoops = 0;
			return;
		}
		if (id == -1 || mob.currentSequence == -1
				|| ActorInfo.lookup(id, 2).priority >= ActorInfo.lookup(mob.currentSequence, 2).priority) {
			mob.currentSequence = id;
			mob.animFrame = 0;
			mob.sequenceDelay = delay;
			mob.animTick = 0;
			mob.animLoops = 0;
			mob.animationStepIndex = mob.stepIndex;
		}
	}

	/**
	 * One game cycle: every player (the local one first) and NPC in view moves, turns and animates
	 * (EntityUpdater.moveMob) and its overhead text counts down; the spot animations of the
	 * current plane play on, and finished ones or ones on another plane are dropped.
	 */
	static final void cycle() {
		if (Dispatcher.localPlayer != null)
			cycleMob(Dispatcher.localPlayer);
		for (int i = 0; i < UnknownList.playerCount; i++) {
			Player player = Mob.players[NetworkState.slots[i]];
			if (player != null)
				cycleMob(player);
		}
		for (int i = 0; i < LocationDefinition.npcCount; i++) {
			Npc npc = RemoteArchive.npcs[LocationChange.npcIndexes[i]];
			if (npc != null && npc.definition != null)
				cycleMob(npc);
		}
		for (SceneGraphic graphic = (SceneGraphic) NetworkState.spotAnimations.first((byte) -90); graphic != null; graphic = (SceneGraphic) NetworkState.spotAnimations.next(-4)) {
			if (graphic.plane != Player.plane || graphic.finished)
				graphic.unlink(-1);
			else if (BaseNode.gameCycle >= graphic.startCycle)
				graphic.advanceProgress(8076, 1);
		}
	}

	private static void cycleMob(Mob mob) {
		EntityUpdater.moveMob(mob, 0, (byte) 107);
		if (mob.overheadTextCycles > 0 && --mob.overheadTextCycles == 0)
			mob.overheadText = null;
	}

	/**
	 * One frame, before the scene is drawn: the entities of the last frame go, then the local
	 * player, the NPCs placed first, the other players, the other NPCs, the projectiles and the
	 * spot animations that have started are added (once there is a local player).
	 */
	static final void addToScene() {
		Npc.scene.clearEntities();
		Palette.stamp++;
		SceneHelper.tick = BaseNode.gameCycle - frameCycle;
		frameCycle = BaseNode.gameCycle;
		// Before the first player update there is nobody to place.
		if (Dispatcher.localPlayer == null)
			return;
		SceneGraphic.addPlayers(0, true);
		ItemDefinition.addNpcsToScene(true, -15537);
		SceneGraphic.addPlayers(0, false);
		ItemDefinition.addNpcsToScene(false, -15537);
		NodeHashTable.updateProjectiles((byte) 61);
		for (SceneGraphic graphic = (SceneGraphic) NetworkState.spotAnimations.first((byte) -90); graphic != null; graphic = (SceneGraphic) NetworkState.spotAnimations.next(-4)) {
			if (graphic.plane == Player.plane && !graphic.finished && BaseNode.gameCycle >= graphic.startCycle)
				Npc.scene.addEntity(graphic.plane, graphic.x, graphic.y, graphic.height, 60, graphic, 0, -1, false);
		}
	}

	/**
	 * One frame, after the scene is drawn into the game view: the overheads of the players and
	 * NPCs and the tile hint arrow, once their sprites and fonts are in.
	 */
	static final void drawOverheads() {
		if (Dispatcher.localPlayer == null || !overheadMediaLoaded())
			return;
		ActionQueue.drawEntities((byte) -28);
		PathFinder.drawTileHintArrow((byte) -29);
	}

	/**
	 * Loads what the overheads draw with, once the sprite archive is there: the sprite sets named
	 * "hitsplats" (AnimationSequence.hitSplats, by splat type), "headicons" (ActorInfo.icons: NPC and
	 * player side icons), "overheadicons" (ResourceLoader.overheadIcons: player top icons) and
	 * "hintarrows" (UnderlayDefinition.hintArrows: 0 over an NPC or tile, 1 over a player), and, when the
	 * title has not, the text font 1 (SceneGraphic.textFont) and the small font 0 for the
	 * splat numbers (SceneGraphic.smallFont). True once all are in.
	 */
	private static boolean overheadMediaLoaded() {
		ArchiveCache archive = GameArchives.spriteArchive;
		if (archive != null) {
			if (AnimationSequence.hitSplats == null)
				AnimationSequence.hitSplats = frames(archive, HIT_SPLATS);
			if (ActorInfo.icons == null)
				ActorInfo.icons = sprites(archive, HEAD_ICONS);
			if (ResourceLoader.overheadIcons == null)
				ResourceLoader.overheadIcons = sprites(archive, OVERHEAD_ICONS);
			if (UnderlayDefinition.hintArrows == null)
				UnderlayDefinition.hintArrows = sprites(archive, HINT_ARROWS);
			if (SceneGraphic.textFont == null)
				SceneGraphic.textFont = FontLoader.load(0, (byte) 36, archive, 1);
			if (SceneGraphic.smallFont == null)
				SceneGraphic.smallFont = FontLoader.load(0, (byte) 36, archive, 0);
		}
		return AnimationSequence.hitSplats != null && ActorInfo.icons != null && ResourceLoader.overheadIcons != null && UnderlayDefinition.hintArrows != null
				&& SceneGraphic.textFont != null && SceneGraphic.smallFont != null;
	}

	private static final EncodedString HIT_SPLATS = StringDecoder.buildEncodedText(-11538, "hitsplats");
	private static final EncodedString HEAD_ICONS = StringDecoder.buildEncodedText(-11538, "headicons");
	private static final EncodedString OVERHEAD_ICONS = StringDecoder.buildEncodedText(-11538, "overheadicons");
	private static final EncodedString HINT_ARROWS = StringDecoder.buildEncodedText(-11538, "hintarrows");

	private static SpriteFrame[] frames(ArchiveCache archive, EncodedString name) {
		int group = archive.lookupGroupId(0, name);
		return group < 0 ? null : ModelTables.loadSprites(7729, archive, 0, group);
	}

	/**
	 * The sprite set of this name from the sprite archive; null while it is not there.
	 */
	static Sprite[] sprites(ArchiveCache archive, EncodedString name) {
		SpriteFrame[] frames = frames(archive, name);
		if (frames == null)
			return null;
		Sprite[] sprites = new Sprite[frames.length];
		for (int i = 0; i < frames.length; i++)
			sprites[i] = new Sprite(frames[i]);
		return sprites;
	}
}
