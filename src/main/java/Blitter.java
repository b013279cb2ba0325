/**
 * Builds the right-click menu, decodes region terrain, and keeps an actor's position and walk
 * queue. Each frame render empties the menu, adds Cancel first, then the options of the interface,
 * chat line or scene pick under the pointer, and last sinks the options of action 1000 and above
 * below the rest; the six parallel option arrays always move together. renderAtPress rebuilds the
 * menu when a press follows a pointer move. readTile fills arrays that prepareTerrain allocates,
 * so a region load calls prepareTerrain first. setPosition and step push tiles onto the actor's
 * queue, with the newest at index 0.
 */
class Blitter {

	static Text actionLabel = TextFactory.create(true, "Report abuse");

	static int dragStartY;

	/** The option on a chat line's name that opens the abuse report for it (moderators only). */
	static Text optionText = TextFactory.create(true, "Report abuse");

	static int markerText;

	static int inputText;

	/** The German wording of SceneRenderer.promptCopy. */
	static Text promptText = ObjectDefinition.sharedSprite;

	static int entryText;

	/**
	 * Notes in a new queued object change the object now on its layer and tile (id, rotation
	 * and shape; id -1 when the layer is empty), which comes back when the change ends.
	 */
	static void resetSpawn(int guard, SpawnEntry entry) {
		Scene scene = SceneLoader.scene;
		// A uid of 0 means the layer is empty, which keeps the defaults of -1, 0 and 0.
		int uid = scene.getUid(entry.level, entry.localX, entry.localY, entry.layer);
		entry.previousId = -1;
		entry.previousRotation = 0;
		entry.previousShape = 0;
		if (uid != 0) {
			int config = scene.getConfig(entry.level, entry.localX, entry.localY, uid);
			// The object id sits in uid bits 14..28, as addSceneOptions also reads it. In the
			// config, shape is bits 0..4 and rotation bits 6..7, so config 74 gives shape 10 and
			// rotation 1.
			entry.previousId = uid >> 14 & 0x7fff;
			entry.previousShape = config & 0x1f;
			entry.previousRotation = config >> 6 & 3;
		}
	}

	static Cache cacheMap = new Cache(50);

	static Sprite[] markerSprites;

	/**
	 * Builds the right-click menu for where the pointer is (each frame while the menu is
	 * closed): Cancel (action 1006) first, so that it ends up at the bottom, then the options of
	 * the interface or chat line under the pointer or, over the game view with no interface
	 * open, those of the private-chat lines drawn there, "Walk here" (action 2, at the pointer)
	 * and the options of what the scene drew under the pointer. Options of action 1000 and above
	 * (examine, cancel, and the ones put back by 2000) then sink below the others, so that a left
	 * click, which takes the top option, acts or walks. The chat box's scrollbar moves its lines
	 * here too (scrollChat), as interfaces' scrollbars move their layers.
	 */
	static void render(int guard) {
		// Nothing is rebuilt while SceneRenderer.pendingCount is non-zero, so the previous menu
		// stands.
		if (SceneRenderer.pendingCount != 0)
			return;
		GameConfig.menuOptionCount = 0;
		ObjectDefinition.pendingIndex = BlockSender.hoverIndex = -1;
		// The selection is copied before any option is added, so every builder sees the same
		// values this frame.
		takeSelection();
		Dispatcher.addOption(0, guard, null, ObjectDef.cancelText, 0, 1006, 0);
		int mouseX = StringTable.mouseX;
		int mouseY = ModelLoader.pointerY;
		// Remembered so that renderAtPress can tell whether the pointer has moved since this
		// build.
		builtX = mouseX;
		builtY = mouseY;
		// The game view spans x 4..515 and y 4..337.
		if (mouseX >= 4 && mouseX < 516 && mouseY >= 4 && mouseY < 338) {
			// An open modal interface takes the whole view, so the scene gets no options behind
			// it.
			if (WindowPainter.modalId != -1) {
				SceneRenderer2.addComponentOptions(0, mouseX, 338, 0, WindowPainter.modalId, 516, mouseY, 4, 4, 0, -1);
			} else {
				StringTable.refreshVisibleEntities(true);
				// Added before the scene picks, so their options stand above it.
				Dispatcher.addOption(mouseX, guard, null, walkHereText, 0, 2, mouseY);
				for (int i = 0; i < Scene.pickedCount; i++)
					addSceneOptions(Scene.pickedUids[i]);
			}
		}
		// The sidebar spans x 553..742 and y 205..465. An interface in InterfaceSlots.sidebarId
		// takes priority over the current tab's one, and -1 for both gives no options.
		if (mouseX >= 553 && mouseX < 743 && mouseY >= 205 && mouseY < 466) {
			int sidebar = InterfaceSlots.sidebarId != -1 ? InterfaceSlots.sidebarId
					: GameScreen.emptySlots[WindowPainter.currentTab];
			if (sidebar != -1)
				SceneRenderer2.addComponentOptions(0, mouseX, 466, 0, sidebar, 743, mouseY, 553, 205, 1, -1);
		}
		// The chat box spans x 17..495 and y 357..452; scrollChat and checkNearbyActions get the
		// pointer relative to its corner (17, 357).
		if (mouseX >= 17 && mouseX < 496 && mouseY >= 357 && mouseY < 453) {
			if (WindowPainter.openId != -1)
				SceneRenderer2.addComponentOptions(0, mouseX, 453, 0, WindowPainter.openId, 496, mouseY, 17, 357, 2, -1);
			else if (CacheArchive.cachedIndex == -1 && Dialogs.inputDialogState == 0 && !WorldState.textEntryOpen) {
				scrollChat(mouseX - 17, mouseY - 357);
				// The lines' options stop where the lines are cut, at the scrollbar.
				if (mouseX < 17 + 463)
					StringTable.checkNearbyActions(0, mouseY - 357, (byte) -16);
			}
		}
		ResourceLoader.trackHover(mouseX, mouseY);
		// Runs after every option is in, so the reordering covers all of them.
		sinkHighActions();
	}

	/** The chat box's lines as a layer, for its scrollbar. */
	private static final UiConfig chatLayer = new UiConfig();

	/**
	 * The chat box's scrollbar (at 463, 0 in the box, 77 tall, for ChatBox.heightLimit of lines)
	 * moves as a layer's does (ModelLoader.handleScroll, its position counted from the top);
	 * ScrollState.chatScroll counts the same from the bottom (0 shows the newest lines), kept
	 * within the lines the box drew.
	 */
	private static void scrollChat(int mouseX, int mouseY) {
		// How far the box can scroll: a heightLimit of 200 with 77 rows shown gives 123. Below 77
		// the range is negative, and the clamp then keeps the scroll at 0.
		int range = ChatBox.heightLimit - 77;
		// The layer counts from the top and chatScroll from the bottom, so chatScroll 0 with range
		// 123 puts the layer at 123.
		chatLayer.scrollPosition = range - ScrollState.chatScroll;
		ModelLoader.handleScroll(463, mouseX, mouseY, ChatBox.heightLimit, 8, chatLayer, 2, 77, 0);
		// Converted back and clamped to 0..range; a position of 100 with range 123 gives
		// chatScroll 23.
		int scroll = Math.max(0, Math.min(range, range - chatLayer.scrollPosition));
		// The chat box is marked for redrawing only when the scroll actually changed.
		if (scroll != ScrollState.chatScroll) {
			ScrollState.chatScroll = scroll;
			Chatbox.redrawNeeded = true;
		}
	}

	/** The pointer the menu was last built for. */
	private static int builtX = -1, builtY = -1;

	/**
	 * A press acts on the menu of the place pressed. Each frame builds the menu where the pointer
	 * is then, so a press that comes before the next frame, the pointer having moved since (say
	 * from the game view onto the chat settings bar), gets the menu built again here first; the
	 * scene's picks, made at the old place, are left out of it. An open menu is kept.
	 */
	static void renderAtPress(int guard) {
		// Acts only while a button is pressed, and never while GameScreen.debugEnabled is set.
		if (TerrainRenderer.clickButton == 0 || GameScreen.debugEnabled)
			return;
		// The pointer has not moved since the last build, so that menu already fits.
		if (StringTable.mouseX == builtX && ModelLoader.pointerY == builtY)
			return;
		// With pickedCount at 0, render adds no scene options, though Walk here still goes in.
		Scene.pickedCount = 0;
		render(guard);
	}

	/**
	 * The item or spell selected for use stands under several names: the menu actions (46 an
	 * item, 49 a spell) set Flags.pendingUpdate, BodyParts.pendingRefresh, Selector.mask (the
	 * spell's targets), Captions.selectionText and MenuColumns.selectedItemText; the option
	 * builders read them as ModeSelector.mode and selectedMode, Overlay.mode and selectState,
	 * UiConfig.flags and selectFlags, LabelSet.prefixText and useText, ObjectDefinition.prefixText
	 * and selectedPrefix. The builders get them as they stand.
	 */
	private static void takeSelection() {
		// Each value is written under both names at once, so the two copies agree for the whole
		// frame.
		ModeSelector.mode = ModeSelector.selectedMode = Flags.pendingUpdate;
		Overlay.mode = Overlay.selectState = BodyParts.pendingRefresh;
		UiConfig.flags = UiConfig.selectFlags = Selector.mask;
		LabelSet.prefixText = LabelSet.useText = Captions.selectionText;
		ObjectDefinition.prefixText = ObjectDefinition.selectedPrefix = MenuColumns.selectedItemText;
	}

	/** A location's options 0 to 4, its examine, an item used on it and a spell cast on it. */
	private static final int[] LOCATION_ACTIONS = { 13, 44, 7, 41, 1003, 1002, 5, 36 };

	/** The same for the items on a tile (the item id being the third argument). */
	private static final int[] ITEM_ACTIONS = { 27, 1, 48, 30, 10, 1004, 43, 17 };

	/** Another player's options 0 to 4 (LocaleText.playerOptions), an item used on and a spell cast on him. */
	private static final int[] PLAYER_ACTIONS = { 32, 26, 21, 6, 47, -1, 35, 19 };

	/** The target bits of a selected spell (Selector.mask) for each kind of thing it may be cast on. */
	private static final int SPELL_ON_ITEMS = 1, SPELL_ON_LOCATIONS = 4, SPELL_ON_PLAYERS = 8;

	/**
	 * The colour tag put before a location's name in its option labels.
	 */
	static Text locationTag = TextFactory.create(true, "@cya@");

	static Text groundItemTag = TextFactory.create(true, "@lre@");

	/**
	 * The options of one thing under the pointer, by its scene uid: the tile x in bits 0..6 and y
	 * in 7..13, the id (or player or NPC index) from bit 14, the kind in bits 29 and 30 (0 a
	 * player, 1 an NPC, 2 a location, 3 the items on a tile). Options get the tile x and y as their
	 * first two arguments and the uid, index or item id as the third.
	 */
	private static void addSceneOptions(int uid) {
		// Worked example: uid (2 << 29) | (1234 << 14) | (50 << 7) | 20 gives x 20, y 50, id 1234
		// and kind 2, a location.
		int x = uid & 0x7f;
		int y = uid >> 7 & 0x7f;
		int id = uid >> 14 & 0x7fff;
		int kind = uid >> 29 & 3;
		if (kind == 2) {
			// A location with configObjectsIDs is replaced by the variant that transform returns;
			// a null variant gives no options.
			ObjectDef location = ObjectDefLoader.forId(-26274, id);
			if (location != null && location.configObjectsIDs != null)
				location = location.transform(5234);
			if (location != null)
				addOptions(uid, ModelCombiner.concat(new Text[] { locationTag, location.name }, (byte) 40), location.actions,
						LOCATION_ACTIONS, SPELL_ON_LOCATIONS, x, y, -1);
		} else if (kind == 1) {
			TerrainRenderer npc = NpcTable.npcs[id];
			// An NPC's tile comes from its fine position shifted right by 7 (128 units to a tile),
			// not from the uid.
			if (npc != null && npc.definition != null)
				SceneLoader2.addNpcOptions(npc.x >> 7, npc.definition, -126, id, npc.y >> 7);
		} else if (kind == 0) {
			// Index 2047 is never looked up and gives no options.
			PlayerAppearance player = id == 2047 ? null : ErrorWrapper.players[id];
			if (player == null || player.nameText == null)
				return;
			int level = player.combatLevel;
			int ownLevel = GameState.localPlayer.combatLevel;
			// The label joins the name, a colour chosen from the two combat levels, and the level
			// between UiConfig's open and close texts.
			Text label = ModelCombiner.concat(new Text[] { Sprite.colourTag, player.nameText,
					PlayerAppearance.colorFor(level, (byte) 92, ownLevel), ModelList.suffixText, UiConfig.levelOpenText,
					ModelLoader.toText(22978, level), UiConfig.levelCloseText }, (byte) 41);
			// Starts with every bit set; clearing bit i moves option i down by 2000.
			int kept = -1;
			// An attack on a player of a higher level, and the options the server put back, come below
			for (int i = 0; i < 5; i++) {
				Text option = LocaleText.playerOptions[i];
				// The option equal to GameState.specialOption is cleared only when the other
				// player's level is higher (ours 50 against his 60). Any other option is cleared
				// when Text.optionPriority[i] is false.
				if (option != null && (option.equalsIgnoreCase(GameState.specialOption, 1) ? ownLevel < level
						: !Text.optionPriority[i]))
					kept &= ~(1 << i);
			}
			// A player's target is its index rather than the uid, and its tile comes from its fine
			// position.
			addOptions(id, label, LocaleText.playerOptions, PLAYER_ACTIONS, SPELL_ON_PLAYERS, player.x >> 7,
					player.y >> 7, kept);
		} else {
			// Tile contents are held as an Object; anything other than a NodeQueue means there are
			// no items.
			Object pile = GroundItemStore.tiles[UiConfig.currentPlane][x][y];
			if (!(pile instanceof NodeQueue))
				return;
			@SuppressWarnings("unchecked")
			NodeQueue<GroundItem> items = (NodeQueue<GroundItem>) pile;
			java.util.ArrayList<GroundItem> list = new java.util.ArrayList<GroundItem>();
			for (GroundItem item = items.first(32); item != null; item = items.next(75))
				list.add(item);
			// The first item of the pile (the one drawn) comes on top
			for (int i = list.size() - 1; i >= 0; i--) {
				// Items with the same id in one pile each add their own set of options.
				ItemDefinition item = Catalog.item(list.get(i).id, 0);
				addOptions(list.get(i).id, ModelCombiner.concat(new Text[] { groundItemTag, item.name }, (byte) 42),
						item.groundActions, ITEM_ACTIONS, SPELL_ON_ITEMS, x, y, -1);
			}
		}
	}

	/**
	 * Adds the options of one thing: with an item selected (Flags.pendingUpdate) only "Use" it on
	 * the thing, with a spell selected (BodyParts.pendingRefresh) only "Cast" it when the spell
	 * may target it, else its options 4 down to 0 (those whose bit in kept is clear put back by
	 * 2000) and its examine. types holds the actions of options 0 to 4, examine (-1 none), use and
	 * cast.
	 */
	private static void addOptions(int target, Text label, Text[] options, int[] types, int spellBit, int x, int y,
			int kept) {
		if (Flags.pendingUpdate == 1) {
			// The option text joins the selection's name, Dispatcher.arrowText and the thing's
			// label, and uses action types[6].
			Dispatcher.addOption(x, -77, ModelCombiner.concat(new Text[] { Captions.selectionText, Dispatcher.arrowText, label },
					(byte) 43), Session.actionText, target, types[6], y);
			return;
		}
		if (BodyParts.pendingRefresh == 1) {
			// All of spellBit must be set in the spell's mask: mask 5 allows items (1) and
			// locations (4) but not players (8).
			if ((Selector.mask & spellBit) == spellBit)
				Dispatcher.addOption(x, -77, ModelCombiner.concat(new Text[] { MenuColumns.selectedItemText,
						Dispatcher.arrowText, label }, (byte) 44), GameConfig.selectedOption, target, types[7], y);
			return;
		}
		if (options != null) {
			// Options run 4 down to 0, so option 0 goes in last and sits highest. A shorter array
			// starts from its last slot, and an empty one adds nothing.
			for (int i = Math.min(4, options.length - 1); i >= 0; i--) {
				if (options[i] != null)
					Dispatcher.addOption(x, -77, label, options[i], target, types[i] + ((kept & 1 << i) != 0 ? 0 : 2000), y);
			}
		}
		// Examine goes in after option 0, but its action of 1002 or more lets sinkHighActions move
		// it below; players have -1 here and get no examine.
		if (types[5] != -1)
			Dispatcher.addOption(x, -77, label, StringTable.activeText, target, types[5], y);
	}

	/**
	 * Moves the options of action 1000 and above below the others, keeping the order within
	 * each group.
	 */
	private static void sinkHighActions() {
		// Passes repeat until none swaps anything, and only adjacent low-then-high pairs swap, so
		// each group keeps its order. Example: [1006, 2, 1002, 13] becomes [1006, 1002, 2, 13],
		// leaving Cancel and Examine at the bottom.
		boolean moved = true;
		while (moved) {
			moved = false;
			for (int i = 0; i < GameConfig.menuOptionCount - 1; i++) {
				if (Menu.actionTypes[i] < 1000 && Menu.actionTypes[i + 1] >= 1000) {
					swapOptions(i, i + 1);
					moved = true;
				}
			}
		}
	}

	/**
	 * All six parallel arrays must move together, or one row's text would carry another row's
	 * action and arguments.
	 */
	private static void swapOptions(int a, int b) {
		Text action = Menu.actions[a];
		Menu.actions[a] = Menu.actions[b];
		Menu.actions[b] = action;
		Text label = Catalog.menuLabels[a];
		Catalog.menuLabels[a] = Catalog.menuLabels[b];
		Catalog.menuLabels[b] = label;
		int type = Menu.actionTypes[a];
		Menu.actionTypes[a] = Menu.actionTypes[b];
		Menu.actionTypes[b] = type;
		int primary = MenuArgs.primaryArgs[a];
		MenuArgs.primaryArgs[a] = MenuArgs.primaryArgs[b];
		MenuArgs.primaryArgs[b] = primary;
		int secondary = MenuColumns.secondaryArgs[a];
		MenuColumns.secondaryArgs[a] = MenuColumns.secondaryArgs[b];
		MenuColumns.secondaryArgs[b] = secondary;
		int tertiary = MenuIds.tertiaryArgs[a];
		MenuIds.tertiaryArgs[a] = MenuIds.tertiaryArgs[b];
		MenuIds.tertiaryArgs[b] = tertiary;
	}

	/** The verb of the menu option that walks to the tile under the pointer. */
	static Text walkHereText = TextFactory.create(true, "Walk here");

	/**
	 * Decodes the terrain file of one 64 by 64 region whose south-west tile lies at (offsetX,
	 * offsetY) in the loaded map, which itself starts at world tile (baseX, baseY): for each plane
	 * and tile, its height, tile flags, underlay and overlay. Tiles of the region that fall inside
	 * the map lose the collision bit that marks them unloaded.
	 */
	static void decodeTerrain(int offsetX, int baseX, int offsetY, int baseY, int guard, byte[] data, CollisionMap[] maps) {
		for (int plane = 0; plane < 4; plane++) {
			for (int x = 0; x < 64; x++) {
				for (int y = 0; y < 64; y++) {
					// Only map tiles 1..102 are cleared, so the outer ring of the 104-tile map
					// keeps its unloaded flag; with offsetX 0, column 0 stays flagged.
					if (offsetX + x > 0 && offsetX + x < 103 && offsetY + y > 0 && offsetY + y < 103)
						maps[plane].clearFlagsMask(offsetX + x, false, offsetY + y);
				}
			}
		}
		// The file is read tile by tile in plane, x, y order, so tiles off the map must still be
		// read; readTile skips their bytes.
		PacketBuffer buffer = new PacketBuffer(data);
		for (int plane = 0; plane < 4; plane++) {
			for (int x = 0; x < 64; x++) {
				for (int y = 0; y < 64; y++)
					readTile(buffer, plane, offsetX + x, offsetY + y, baseX + offsetX + x, baseY + offsetY + y, 0);
			}
		}
	}

	/**
	 * Allocates the per-region terrain arrays that decodeTerrain, IntLookup.copyTerrain and the
	 * object loaders fill and TerrainRenderer.buildTerrain builds the scene from (it releases most of
	 * them plane by plane), so each region load starts from empty ones; the ambient sound objects
	 * of the old region go too.
	 */
	static void prepareTerrain() {
		// The map is 104 tiles per side. The shadow, occlusion and light arrays get 105, one more
		// than the tile count.
		Dispatcher.underlayIds = new int[4][104][104];
		RegionIds.overlayIds = new int[4][104][104];
		RenderStats.overlayShapes = new int[4][104][104];
		CollisionMap.tileData = new byte[4][104][104];
		ActionTable.shadowMaps = new byte[4][105][105];
		ActionTable.occlusionFlags = new int[4][105][105];
		Camera.tileLight = new int[105][105];
		ColorBlend.hueTotals = new int[104];
		ImageChecker.saturationTotals = new int[104];
		Overlay.cachedIndices = new int[104];
		MixingRandom.weightTotals = new int[104];
		Checksum.blendCounts = new int[104];
		ObjectTracker.sounds.clear();
	}

	/**
	 * Reads one tile of a terrain file into map tile (x, y) of plane, or skips it when that lies
	 * outside the map. Opcode 0 ends the tile with a height made from the world position (worldX,
	 * worldY), 1 with a height byte; 2..49 give an overlay with its shape and rotation (turned by
	 * rotation more), 50..81 the tile flags, and above that the underlay. A plane above 0 sits on
	 * the one below it.
	 */
	static void readTile(PacketBuffer buffer, int plane, int x, int y, int worldX, int worldY, int rotation) {
		if (x >= 0 && x < 104 && y >= 0 && y < 104) {
			// The flags are reset first, so a tile with no opcode in 50..81 ends with 0.
			TextureCache.tileSettings[plane][x][y] = 0;
			int[][][] heights = GameScreen.tileData;
			while (true) {
				int opcode = buffer.readUByte(20471);
				if (opcode == 0) {
					// noiseHeight gives 10..60, so a plane-0 tile with no stored height gets -80
					// to -480.
					if (plane == 0)
						heights[0][x][y] = -noiseHeight(worldX + 932731, worldY + 556238) * 8;
					else
						heights[plane][x][y] = heights[plane - 1][x][y] - 240;
					return;
				}
				if (opcode == 1) {
					int height = buffer.readUByte(20471);
					// A height byte of 1 counts as 0, the same as byte 0; byte 5 gives -40 on
					// plane 0.
					if (height == 1)
						height = 0;
					if (plane == 0)
						heights[0][x][y] = -height * 8;
					else
						heights[plane][x][y] = heights[plane - 1][x][y] - height * 8;
					return;
				}
				if (opcode <= 49) {
					// The overlay's shape is (opcode - 2) / 4, 0..11. Example: opcode 10 with
					// rotation 1 gives shape 2 and stored rotation (8 + 1) & 3 = 1.
					RegionIds.overlayIds[plane][x][y] = buffer.readByte(128);
					RenderStats.overlayShapes[plane][x][y] = (opcode - 2) / 4;
					CollisionMap.tileData[plane][x][y] = (byte) (opcode - 2 + rotation & 3);
				} else if (opcode <= 81) {
					// Opcodes 50..81 give flags 1..32.
					TextureCache.tileSettings[plane][x][y] = opcode - 49;
				} else {
					// Opcodes 82..255 give underlays 1..174.
					Dispatcher.underlayIds[plane][x][y] = opcode - 81;
				}
			}
		}
		// For an off-map tile the opcodes are read and dropped, so the buffer stays aligned on the
		// next tile; opcodes 1 and 2..49 each carry one more byte.
		while (true) {
			int opcode = buffer.readUByte(20471);
			if (opcode == 0)
				return;
			if (opcode == 1) {
				buffer.readUByte(20471);
				return;
			}
			if (opcode <= 49)
				buffer.readUByte(20471);
		}
	}

	/**
	 * The height of a tile without a stored one, 10..60, from three octaves of smoothed value
	 * noise over the world position, so neighbouring tiles and regions join up.
	 */
	private static int noiseHeight(int x, int y) {
		// Three octaves at scales 4, 2 and 1, weighted 1, 1/2 and 1/4, each centred on 0 by
		// subtracting 128.
		int height = smoothNoise(x + 45365, y + 91923, 4) - 128 + (smoothNoise(x + 10294, y + 37821, 2) - 128 >> 1)
				+ (smoothNoise(x, y, 1) - 128 >> 2);
		// Scaled by 0.3, raised by 35, then clamped: a sum of 0 gives 35, and a sum of -100 gives
		// 5, which is raised to 10.
		height = (int) (height * 0.3D) + 35;
		if (height < 10)
			height = 10;
		else if (height > 60)
			height = 60;
		return height;
	}

	/** Noise 0..255 at (x / scale, y / scale), blended smoothly between whole points. */
	private static int smoothNoise(int x, int y, int scale) {
		int cellX = x / scale;
		// x & (scale - 1) equals x mod scale only because every scale used (1, 2, 4) is a power of
		// two; x 13 at scale 4 gives cell 3 and fraction 1.
		int fractionX = x & scale - 1;
		int cellY = y / scale;
		int fractionY = y & scale - 1;
		int southWest = blurredNoise(cellX, cellY);
		int southEast = blurredNoise(cellX + 1, cellY);
		int northWest = blurredNoise(cellX, cellY + 1);
		int northEast = blurredNoise(cellX + 1, cellY + 1);
		int south = blend(southWest, southEast, fractionX, scale);
		int north = blend(northWest, northEast, fractionX, scale);
		return blend(south, north, fractionY, scale);
	}

	/** Cosine blend from a to b, fraction of scale of the way. */
	private static int blend(int a, int b, int fraction, int scale) {
		// The weight runs from 0 at fraction 0 to 1 at fraction scale; halfway (2 of 4) it is 0.5,
		// so a 100 and b 200 give 150.
		double weight = (1.0D - Math.cos(Math.PI * fraction / scale)) / 2.0D;
		return (int) (a + (b - a) * weight);
	}

	/** The noise at a point averaged with its neighbours: half itself, the rest around it. */
	private static int blurredNoise(int x, int y) {
		int corners = noise(x - 1, y - 1) + noise(x + 1, y - 1) + noise(x - 1, y + 1) + noise(x + 1, y + 1);
		int sides = noise(x - 1, y) + noise(x + 1, y) + noise(x, y - 1) + noise(x, y + 1);
		// Corners weigh 1/16 each, sides 1/8 each and the centre 1/4, each term truncated before
		// adding; all points at 255 give 63 + 127 + 63 = 253.
		return corners / 16 + sides / 8 + noise(x, y) / 4;
	}

	/** A repeatable pseudo-random value 0..255 for a point. */
	private static int noise(int x, int y) {
		int n = x + y * 57;
		n = n << 13 ^ n;
		// The mask drops the sign, so bits 19..26 give 0..255.
		int mixed = n * (n * n * 15731 + 789221) + 1376312589 & 0x7fffffff;
		return mixed >> 19 & 0xff;
	}

	Blitter() {
	}

	static Cache statusEntry = new Cache();

	static Cache statusEntryAlt = new Cache();

	/*
	 * The actor: the part shared by players and NPCs. Positions are fine units, 128 to a tile,
	 * with the actor's centre in (x, y). pathX/pathY hold the tiles still to walk, index 0 being
	 * the newest (the last one queued) and index pathLength - 1 the next one to reach; pathX[0]
	 * and pathY[0] are also the actor's tile once the queue is empty. Orientation runs 0..2047
	 * per turn, 0 facing south, 512 west, 1024 north, 1536 east.
	 */

	int[] pathX = new int[10];

	int[] pathY = new int[10];

	boolean[] pathRun = new boolean[10];

	int pathLength;

	int x;

	int y;

	int size = 1;

	int orientation;

	int targetOrientation;

	int turnSpeed = 32;

	/** -1 for none; below 32768 an NPC index, from 32768 up a player index plus 32768. */
	int interactingEntity = -1;

	/** A tile to face, in absolute tile units times 2 (0 when none). */
	int faceX;

	int faceY;

	/** Ticks the walk was held back; while positive the actor catches up at full speed. */
	int movementDelay;

	int standAnimation = -1;

	/** The idle turn animations (left and right). */
	int turnAnimation = -1;

	int idleTurnAnimation = -1;

	int walkAnimation = -1;

	int turnAroundAnimation = -1;

	int turnRightAnimation = -1;

	int turnLeftAnimation = -1;

	int runAnimation = -1;

	/** The movement animation now shown (stand, walk, turn or run) and its frame. */
	int movementAnimation = -1;

	int movementFrame;

	int movementFrameCycle;

	/** The action animation (-1 for none), its start delay, frame, frame cycle and loops. */
	int animationId = -1;

	int animationDelay;

	int frame;

	int frameCycle;

	int animationLoops;

	/** Path steps queued when the action animation began; they walk under its step rule. */
	int animationSteps;

	/** The spot animation (-1 for none), its start cycle, frame, frame cycle and height. */
	int effectId = -1;

	int effectStartCycle;

	int effectFrame;

	int effectFrameCycle;

	int effectHeight;

	/** The forced move: from tile (startX, startY) to (endX, endY) between the two cycles. */
	int startX;

	int startY;

	int endX;

	int endY;

	int moveStartCycle;

	int moveEndCycle;

	/** 0 faces north, 1 east, 2 south, 3 west while the forced move runs. */
	int moveDirection;

	/** Model height, set when the model is built; overhead text and bars sit above it. */
	int height = 200;

	/** Overhead text (a Text) and the cycles it stays; cleared when timer reaches 0. */
	Object timedValue;

	int timer;

	int textColor;

	int textEffect;

	/** Up to four hit splats: damage, type and the cycle each disappears. */
	int[] hitDamages = new int[4];

	int[] hitTypes = new int[4];

	int[] hitCycles = new int[4];

	/** The health bar shows health / maxHealth until healthCycle. */
	int healthCycle = -1000;

	int health;

	int maxHealth;

	/** The frame tick of the last update that listed this actor. */
	int lastFrame;

	/**
	 * Moves the actor to a tile. A tile within 8 of the newest queued tile is queued as a walk
	 * step unless teleport is set; otherwise the queue is dropped and the actor is placed on the
	 * tile's centre at once.
	 */
	final void setPosition(int tileX, boolean teleport, boolean guard, int tileY) {
		// The same check runs in step, so both queued moves and jumps drop such an animation.
		if (animationId != -1 && SceneRenderer.getSequence(animationId, (byte) -127).animFrame == 1)
			animationId = -1;
		if (!teleport) {
			int dx = tileX - pathX[0];
			int dy = tileY - pathY[0];
			// Within 8 tiles on both axes: from (100, 100), a move to (108, 92) queues a step,
			// while (109, 100) jumps.
			if (dx >= -8 && dx <= 8 && dy >= -8 && dy <= 8) {
				queueStep(tileX, tileY, false);
				return;
			}
		}
		// pathLength, animationSteps and movementDelay are cleared together, so no walk state from
		// before the jump remains.
		pathLength = 0;
		animationSteps = 0;
		movementDelay = 0;
		pathX[0] = tileX;
		pathY[0] = tileY;
		// Tile to fine units: tile 50 with size 1 gives 50 * 128 + 64 = 6464, the tile's centre;
		// size 2 at tile 10 gives 1408.
		x = tileX * 128 + size * 64;
		y = tileY * 128 + size * 64;
	}

	/**
	 * Queues one step from the newest queued tile. Directions are 0 north-west, 1 north, 2
	 * north-east, 3 west, 4 east, 5 south-west, 6 south, 7 south-east (north is +y).
	 */
	final void step(int guard, int direction, boolean run) {
		// Steps chain from the newest queued tile rather than the actor's position, so several
		// steps in one update form a path.
		int tileX = pathX[0];
		int tileY = pathY[0];
		// Example: direction 2 from (10, 10) queues (11, 11), and direction 6 queues (10, 9).
		if (direction == 0 || direction == 3 || direction == 5)
			tileX--;
		if (direction == 2 || direction == 4 || direction == 7)
			tileX++;
		if (direction <= 2)
			tileY++;
		if (direction >= 5)
			tileY--;
		if (animationId != -1 && SceneRenderer.getSequence(animationId, (byte) -127).animFrame == 1)
			animationId = -1;
		queueStep(tileX, tileY, run);
	}

	private final void queueStep(int tileX, int tileY, boolean run) {
		// Capped at nine. With nine already queued, a new step pushes the next tile to reach
		// (index 8) out to index 9, beyond pathLength, so the actor skips that tile.
		if (pathLength < 9)
			pathLength++;
		// Runs from the top down so that no entry is overwritten before it has been copied.
		for (int index = pathLength; index > 0; index--) {
			pathX[index] = pathX[index - 1];
			pathY[index] = pathY[index - 1];
			pathRun[index] = pathRun[index - 1];
		}
		pathX[0] = tileX;
		pathY[0] = tileY;
		pathRun[0] = run;
	}

	/** Drops the queued steps; the actor stays where it is. */
	final void resetPath(int guard) {
		// pathX and pathY are left as they are, so index 0 keeps the newest tile that was queued.
		pathLength = 0;
		animationSteps = 0;
	}
}
