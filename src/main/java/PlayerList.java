/**
 * Tracks the players and NPCs in view during a game session. initialize starts a session after
 * login, and clear empties the actor tables. readUpdate decodes the player update packet and lists
 * the players in view in indices. updatePlayers adds the NPCs in view to the scene for each frame.
 * indices, GameObjectDef.playerCount and ErrorWrapper.players are kept in step: every listed index
 * has a non-null player, and readUpdate checks this before it returns.
 */
class PlayerList {



	/** The indices of the players in view (GameObjectDef.playerCount of them). */
	static int[] indices = new int[2048];

	static StringTable[] entries = new StringTable[256];

	static Bitmap[] minimapIcons = new Bitmap[1000];

	static int statusText;

	static Text resourceText;

	static int groupText;

	/** The option of an interface's close button; ClientWiring sets the German one. */
	static Text closeText = TextFactory.create(true, "Close");

	static int hintIndex;

	static Object activeEntry;

	/**
	 * Starts the game session once the login is accepted: the out-stream drops the login block
	 * still in it, the players, NPCs, menu, dialogs and chat input of any earlier session are
	 * dropped, so are its update countdown, minimap state, hint arrow, song and camera lock, the
	 * local player is made (slot 2047), and
	 * the first packet, the region packet already read into the in-stream, is left to the
	 * caller (updateLoginState reads it with readRegionPacket right after).
	 */
	static void initialize(int guard) {
		Utils.outStream.offset = 0;
		// clear must run before the local player is made, because it nulls every player slot, 2047
		// included.
		clear();
		UpdateCounter.pendingCount = 0;
		Slots.count = 0;
		// One new object is shared by all four references, so they always refer to the same
		// player. Index 2047 ends the list of players coming into view in readUpdate, so no other
		// player ever takes that slot there.
		GameData.localPlayer = Locals.self = GameState.localPlayer = ErrorWrapper.players[2047] = new PlayerAppearance();
		TextFields.chatInput = ModelList.emptyText;
		// Until the local player's appearance brings his name, the chat line shows the login name.
		ChatBox.defaultName = HeightMap.textA;
		Chatbox.redrawNeeded = true;
		// Each chained assignment sets both fields to 0.
		CacheFlag.updateTimer = Cache.updateTimer = 0;
		StatusBar.value = Settings.minimapState = 0;
		HintState.hintType = HintArrow.type = 0;
		WindowPainter.currentMusic = -1;
		CameraOrigin.reset(-16851);
	}

	/**
	 * Drops the players and NPCs in view, the right-click menu and the chat-box dialog, at the
	 * game's start (initialize) and at logout (Session.logout).
	 */
	static void clear() {
		// Arrays.fill keeps the array objects and only nulls their slots, so other references to
		// these arrays stay valid.
		java.util.Arrays.fill(ErrorWrapper.players, null);
		java.util.Arrays.fill(NpcTable.npcs, null);
		// The counts are reset together with the tables, so no listed index points at a slot that
		// has just been nulled.
		GameObjectDef.playerCount = 0;
		SceneLoader2.npcCount = 0;
		GameConfig.menuOptionCount = 0;
		GameScreen.debugEnabled = false;
		Dialogs.inputDialogState = 0;
		WorldState.textEntryOpen = false;
	}

	/**
	 * Reads a player update packet of size bytes from the in-stream: the local player's movement,
	 * the others' movement, the players coming into view (11-bit index, 2047 ending the list; a
	 * flag for update blocks; 5-bit signed offsets from the local player; a flag that places
	 * rather than walks them), then the update blocks (PlayerMasks). Players that left the view
	 * are dropped.
	 */
	static void readUpdate(int size) {
		// Both counters start again at 0 for this packet. The removal loop below reads Slots.count
		// entries of Lists.buffer, and the pending count grows as update-block flags are read.
		Slots.count = 0;
		UpdateCounter.pendingCount = 0;
		PlayerAppearance.readLocalPlayerMovement(-20);
		// This call reads the other players' movement before the list of new players.
		PacketProcessor.decodePackets(7);
		Dispatcher stream = TerrainRenderer.inStream;
		// The loop also stops when fewer than 11 bits are left before size bytes, so the list may
		// end without the 2047 marker.
		while (stream.bitsRemaining(10, size) >= 11) {
			int index = stream.readBits(-128, 11);
			if (index == 2047)
				break;
			// A slot that is not in use gets a new player. If an appearance block for that index
			// was cached earlier (PlayerMasks.decode stores it), it is applied at once.
			if (ErrorWrapper.players[index] == null) {
				ErrorWrapper.players[index] = new PlayerAppearance();
				if (SceneState.tileCache[index] != null)
					ErrorWrapper.players[index].readAppearance((byte) -50, SceneState.tileCache[index]);
			}
			PlayerAppearance player = ErrorWrapper.players[index];
			// The player is added to indices and stamped with this frame's tick, which the removal
			// loop below tests.
			indices[GameObjectDef.playerCount++] = index;
			player.lastFrame = GameObjectDef.frameTick;
			// A 1 bit puts the index on the pending list, whose update blocks are read after the
			// bit section.
			if (stream.readBits(-128, 1) == 1)
				UpdateBuffer.pendingIndices[UpdateCounter.pendingCount++] = index;
			// These are 5-bit two's complement values: 0..15 stay as they are and 16..31 become
			// -16..-1. For example, a raw value of 30 gives -2.
			int dx = stream.readBits(-128, 5);
			if (dx > 15)
				dx -= 32;
			int dy = stream.readBits(-128, 5);
			if (dy > 15)
				dy -= 32;
			boolean place = stream.readBits(-128, 1) == 1;
			// The offsets are taken from the local player's first path tile. For example, a local
			// player at (50, 60) with dx -2 and dy 3 puts this player at (48, 63).
			player.setPosition(GameState.localPlayer.pathX[0] + dx, place, true, GameState.localPlayer.pathY[0] + dy);
		}
		// Access switches back to bytes before the update blocks are read.
		stream.endBitAccess(70);
		ItemDefinition.updatePlayers(31266);
		// A player in Lists.buffer whose lastFrame does not equal this frame's tick has left view,
		// and its slot is freed.
		for (int i = 0; i < Slots.count; i++) {
			int index = Lists.buffer[i];
			if (ErrorWrapper.players[index] != null && ErrorWrapper.players[index].lastFrame != GameObjectDef.frameTick)
				ErrorWrapper.players[index] = null;
		}
		// The packet must be read to exactly size bytes. Otherwise this throws, naming the offset
		// reached and the size.
		if (stream.offset != size)
			throw new RuntimeException("gpp1 pos:" + stream.offset + " psize:" + size);
		// Checks that every listed index still has a player after the removals above.
		for (int i = 0; i < GameObjectDef.playerCount; i++) {
			if (ErrorWrapper.players[indices[i]] == null)
				throw new RuntimeException("gpp2 pos:" + i + " size:" + GameObjectDef.playerCount);
		}
	}

	/**
	 * Adds the NPCs in view to the scene for this frame: the pass with priority set adds those
	 * whose definition asks to be drawn first (drawFirst), the other pass the rest. An NPC that
	 * cannot be clicked (clickable clear) gets a tag with the top bit set.
	 */
	static void updatePlayers(boolean guard, boolean priority) {
		for (int index = 0; index < SceneLoader2.npcCount; index++) {
			int npcIndex = Utils.npcIndices[index];
			TerrainRenderer npc = NpcTable.npcs[npcIndex];
			// NPCs without a definition are skipped. The priority test splits the rest between the
			// two passes, so each NPC is added by only one of them.
			if (npc == null || !npc.hasDefinition(28619) || npc.definition.drawFirst != priority)
				continue;
			// Shifting by 7 turns fine units into tiles of 128. The scene covers 104 by 104 tiles.
			int tileX = npc.x >> 7;
			int tileY = npc.y >> 7;
			if (tileX < 0 || tileX >= 104 || tileY < 0 || tileY >= 104)
				continue;
			// A standing one-tile NPC is added once per tile and frame.
			if (npc.size == 1 && (npc.x & 0x7f) == 64 && (npc.y & 0x7f) == 64) {
				// When several standing NPCs share one tile, only the first one walked is added.
				if (Minimap.tileCycles[tileX][tileY] == GameObjectDef.frameTick)
					continue;
				Minimap.tileCycles[tileX][tileY] = GameObjectDef.frameTick;
			}
			// Tag: kind 1 (NPC) in bits 29 and 30, the index from bit 14.
			int tag = 0x20000000 + (npcIndex << 14);
			// Setting bit 31 makes the tag negative.
			if (!npc.definition.clickable)
				tag |= 0x80000000;
			int height = Scene.getTileHeight(npc.y, UiConfig.currentPlane, false, npc.x);
			// 60 + (size - 1) * 64 grows with the NPC's size: 60 for size 1 and 124 for size 2.
			SceneLoader.scene.addEntity(UiConfig.currentPlane, npc.x, npc.y, height, 60 + (npc.size - 1) * 64, npc,
					npc.orientation, tag, npc.orientation);
		}
	}

	/**
	 * The skills that count in the total level (interface script value 9): all 25 slots, a slot
	 * that no skill uses staying at level 0.
	 */
	static boolean[] flags = new boolean[25];

	static {
		// Every flag starts true, so all 25 slots count.
		java.util.Arrays.fill(flags, true);
	}
}
