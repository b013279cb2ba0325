/**
 * Starts the client and runs its per-tick and per-frame work. main calls init to read the settings
 * and set shared statics, then opens the window, whose loop calls tick and draw. tick raises the
 * game cycle and, by SceneLoader2.loadState, steps the loading, the update-server connection,
 * incoming packets, the login or map loading, and the game. draw paints the loading screen, the
 * title with its login box, or the game frame. load opens the disk cache and archives once, then
 * waits step by step for groups before setting state 10; shutdown stops threads and closes the
 * files.
 */
class client {

	static boolean loopFlag;

	static boolean flowFlag;

	static boolean debugFlag;

	static NodeQueue<EntityDef> pool = new NodeQueue<EntityDef>();

	static boolean debugMode;

	static int clientText;

	static int blockText;

	static int archiveText;

	static int selectedTarget;

	static Buffers screenBuffer;

	static int openDialogId;

	static boolean controlFlag;

	static boolean altControlFlow;

	static Buffers gameBuffer;

	static boolean flowSwitch;

	static boolean loopGuard;

	static int dragStartX;

	static boolean forceAll;


	/** An amount in decimal with a comma between each group of three digits. */
	static Text formatCount(int amount, byte guard) {
		String digits = Integer.toString(amount);
		StringBuilder text = new StringBuilder(digits);
		int first = amount < 0 ? 1 : 0;
		// Commas go in from the right, so the earlier indexes stay valid. 1234567 gets one at 4
		// (1234,567) and then one at 1 (1,234,567). The sign is skipped: -1234 gets one at 2 only,
		// and -123 gets none.
		for (int i = digits.length() - 3; i > first; i -= 3)
			text.insert(i, ',');
		return TextFactory.create(true, text.toString());
	}

	/*
	 * The start: the settings, the window and the loop. main reads the settings (command-line
	 * arguments key=value, else system properties of the same name), opens the window
	 * (GameShell), whose loop thread runs tick 50 times a second and draw once a frame.
	 */

	/** The update server's port and the cache folder, start settings. */
	static int updatePort;

	static String cacheFolder;

	/** The archives 0..11 in the order the login block sends their checksums. */
	static StringTable[] archives;

	/** The loading step (game states 0 and 5), its progress and text for the loading screen. */
	static int loadStep;

	static int loadPercent;

	/**
	 * draw shows this in states 0 and 5, and load replaces it at each step.
	 */
	static String loadText = "Loading";

	/** The update-server connection while it opens: the socket request, then the handshake. */
	private static SocketFactory updateSockets = new SocketFactory();

	/**
	 * connectUpdateServer moves from a socket request (updateSocket) to a handshake
	 * (updateHandshake). At most one of the two is set, and both are cleared on failure.
	 */
	private static Node updateSocket;

	private static Connection updateHandshake;

	private static long updateWaitStart;

	/**
	 * The earliest time for a new socket after a failure: 1 second per failure so far, at most 10
	 * seconds.
	 */
	private static long updateRetryTime;

	/**
	 * Reset to 0 once a handshake succeeds.
	 */
	private static int updateFailures;

	/** The fonts in the sprite archive. */
	private static Text smallFontName = TextFactory.create(true, "p11_full");

	private static Text regularFontName = TextFactory.create(true, "p12_full");

	private static Text boldFontName = TextFactory.create(true, "b12_full");

	private static Text huffmanName = TextFactory.create(true, "huffman");

	private static Text mapSceneName = TextFactory.create(true, "mapscene");

	private static Text mapFunctionName = TextFactory.create(true, "mapfunction");

	private static Text mapDotsName = TextFactory.create(true, "mapdots");

	private static Text mapMarkerName = TextFactory.create(true, "mapmarker");

	private static Text crossName = TextFactory.create(true, "cross");

	/**
	 * Shown after the chosen login field during the first half of each second.
	 */
	private static Text cursorText = TextFactory.create(true, "|");

	/** The title image with the login box drawn over it. */
	private static Buffers titleFrame;

	public static void main(String[] args) {
		// init must run before the window opens, because the loop's tick and draw read the
		// settings and statics it sets.
		init(args);
		GameShell.open("Game client");
	}

	/** Takes the settings and sets up what the loop needs before the window opens. */
	static void init(String[] args) {
		// The settings may also come as one argument, as the pom's exec passes them.
		args = String.join(" ", args).trim().split("\\s+");
		SocketFactory.host = setting(args, "host", "127.0.0.1");
		// The port also becomes the current and default world. Integer.parseInt throws
		// NumberFormatException on a non-numeric port, updatePort, world or mode, which stops the
		// start.
		GameConfig.homeWorld = Integer.parseInt(setting(args, "port", "43594"));
		Navigation.currentWorld = GameConfig.homeWorld;
		WorldTable.defaultWorld = GameConfig.homeWorld;
		updatePort = Integer.parseInt(setting(args, "updatePort", "43595"));
		FriendStatus.currentWorld = Integer.parseInt(setting(args, "world", "1"));
		ArchiveState.pending = Boolean.parseBoolean(setting(args, "members", "false"));
		Environment.mode = Integer.parseInt(setting(args, "mode", "0"));
		cacheFolder = setting(args, "cache", System.getProperty("user.home") + java.io.File.separator + ".game-client-cache");
		// The German text set replaces the English one before anything is drawn.
		if (setting(args, "language", "en").startsWith("de"))
			ClientWiring.wireReferences(64);
		GameShell.initKeyCodes();
		Scratch.header = new PacketBuffer(8);
		SampleBuffer.values = new long[32];
		// textA and textB start as the same empty Text as textC, the blank that drawTitle shows in
		// place of the cursor.
		HeightMap.textC = TextFactory.create(true, "");
		HeightMap.textA = HeightMap.textC;
		HeightMap.textB = HeightMap.textC;
		ErrorWrapper.mouseRecorder = new MouseRecorder();
		Thread mouse = new Thread(ErrorWrapper.mouseRecorder, "mouse recorder");
		// A daemon thread does not keep the JVM alive once the other threads end.
		mouse.setDaemon(true);
		mouse.start();
	}

	/** The setting key from the arguments (key=value), else the system property, else def. */
	static String setting(String[] args, String key, String def) {
		// The key is matched together with its '=', so host does not match hostname=. The first
		// match wins, and an empty value returns "".
		for (int i = 0; i < args.length; i++)
			if (args[i].startsWith(key + "="))
				return args[i].substring(key.length() + 1);
		// System.getProperty returns def when no property of that name is set, so a -Dkey=value
		// JVM option works as well.
		return System.getProperty(key, def);
	}

	/** One tick: what the game state calls for. */
	static void tick() {
		// The game cycle: actors' walking, animations, forced moves and timers count in it.
		GameObjectDef.frameTick++;
		int state = SceneLoader2.loadState;
		// Takes this tick's mouse state; acts on it on the title screen only.
		ItemDefinition.handleLoginInput(true);
		// States 0 and 5 are the loading states: load takes at most a step or two per tick and
		// returns while groups are still missing.
		if (state == 0 || state == 5)
			load();
		// Tried on every tick in every state; it returns at once while a stream is open.
		connectUpdateServer();
		PacketProcessor.processIncoming(0);
		NpcList.countJingle();
		PlayerAppearance.updateMusic((byte) -87);
		if (state == 20 || state == 40)
			ItemDefinition.updateLoginState(false);
		if (state == 25)
			SceneLoader2.loadMapRegions(-1829);
		if (state == 30 || state == 35) {
			InputState.takeDrag(0);
			Blitter.renderAtPress(-1);
			SceneLoader.tick(-154057396);
			// The component whose option was chosen (ActionHandler.clickKind, its area) is drawn
			// faded for 15 ticks.
			if (ActionHandler.clickKind != 0) {
				// Tabs and chat are redrawn on the tick when the timer reads 1 and on the tick
				// when clickKind clears, the two ticks on which the fade appears and goes.
				if (++Entities.clickTimer >= 15)
					ActionHandler.clickKind = 0;
				if (Entities.clickTimer == 1 || ActionHandler.clickKind == 0) {
					Camera.redrawTabs = true;
					Chatbox.redrawNeeded = true;
				}
			}
			// The click cross the tick's menu actions set under other names, for the next tick to
			// age and the frame to draw.
			MarkerState.sync(0);
		}
	}

	/** One frame: the window as the game state shows it. */
	static void draw() {
		GameScreen.throttleTicks(1000);
		int state = SceneLoader2.loadState;
		// States not listed here, such as 25, draw nothing.
		if (state == 0) {
			LoadingScreen.draw(loadPercent, loadText, null);
		} else if (state == 5) {
			LoadingScreen.draw(loadPercent, loadText, FieldsDb.titleScreen);
		} else if (state == 10 || state == 20) {
			drawTitle();
		} else if (state == 35) {
			client.gameBuffer = client.screenBuffer;
			CollisionMap.resetWorld(false);
		} else if (state == 30 || state == 40) {
			drawGame();
		}
	}

	/** The game frame: what changed of the sidebar, chat and minimap, and the scene. */
	private static void drawGame() {
		// 1 asks for the whole frame: after map loading, a repaint or regained focus.
		if (SpriteDrawer.redrawMode == 1) {
			SpriteDrawer.redrawMode = 0;
			java.awt.Graphics g = GameShell.canvas.getGraphics();
			Buffers[] areas = { TopFrame.backTopArea, Reporter.backLeftArea, Keys.backRightArea, Panels.backLowerLeftArea,
					SidePanel.backLowerRightArea, Friends.backBottomArea, MiddlePanel.vmidArea, TextFactory.backBufferArea,
					BottomPanel.backMiddleArea, Chatbox.topBarArea, Assets.tabTopArea, Interfaces.tabBottomArea };
			// Round the game view (4, 4), minimap (550, 4), sidebar (553, 205) and chat (17, 357).
			int[] positions = { 0, 0, 0, 4, 722, 4, 0, 357, 743, 205, 516, 4, 516, 205, 496, 357, 0, 338, 0, 453, 496, 466,
					516, 160 };
			// Area i is drawn at (positions[2i], positions[2i+1]), so the top area goes to (0, 0)
			// and the left one to (0, 4). An area that is still null is skipped.
			for (int i = 0; i < areas.length; i++)
				if (areas[i] != null)
					areas[i].drawTo(positions[2 * i], (byte) 88, g, positions[2 * i + 1]);
			g.dispose();
			// After a full redraw every part is marked dirty, so the steps below paint their parts
			// again over the frame areas just drawn.
			Camera.redrawTabs = true;
			Chatbox.redrawNeeded = true;
			TextFactory.sidebarDirty = true;
			ScreenState.settingsChanged = true;
		}
		// The chat settings bar below the chat box (public, private, trade; report abuse).
		if (ScreenState.settingsChanged && RenderStats.settingsBuffer != null) {
			ScreenState.settingsChanged = false;
			WindowPainter.drawChatSettings((byte) -124, ChatModes.publicMode, SceneRenderer.privateChatMode, ChatState.smallFont, TradeSettings.tradeMode);
			Assets.gameArea.prepare(false);
		}
		// The tabs are also redrawn on every frame while Tabs.blinks() holds.
		if (TextFactory.sidebarDirty || Tabs.blinks()) {
			TextFactory.sidebarDirty = false;
			Tabs.draw(88);
		}
		if (Camera.redrawTabs) {
			Camera.redrawTabs = false;
			MixingRandom.processTick((byte) -102);
		}
		if (Chatbox.redrawNeeded) {
			Chatbox.redrawNeeded = false;
			SceneState.drawChatArea(8388608);
		}
		// The minimap image is drawn again for a new map or when the plane changes.
		if (MapView.plane != UiConfig.currentPlane) {
			MapView.plane = UiConfig.currentPlane;
			PacketProcessor.buildTerrainCache((byte) 115, MapView.plane);
		}
		GameObjectDef.drawMinimap(-1);
		GameScreen.renderScene((byte) -109);
		FrameTimer.elapsed = 0;
	}

	/**
	 * The title screen: the title image and the login box at (202, 171), whose buttons
	 * ItemDefinition.handleLoginInput answers: in phase 0 the two choices, in phase 2 the name and
	 * password with the login and cancel buttons, in phase 3 a notice with a button back.
	 */
	private static void drawTitle() {
		if (FieldsDb.titleScreen == null)
			return;
		// The frame buffer is made once, on the first title frame drawn.
		if (titleFrame == null)
			titleFrame = ProducerFactory.create(GameShell.canvas, (byte) 123, 503, 765);
		// Each frame starts from a fresh copy of the title image, so the box and text of the last
		// frame are overwritten. The copy takes titleFrame's length, so the title image must be at
		// least that large.
		System.arraycopy(FieldsDb.titleScreen.pixels, 0, titleFrame.pixels, 0, titleFrame.pixels.length);
		// Raster and the font draw into titleFrame after this prepare, since none of their calls
		// names a target.
		titleFrame.prepare(false);
		TextRenderer font = GameWorld.overlay;
		int x = 202;
		int y = 171;
		// Every button and line below is placed from x and y, so moving the box moves its contents
		// with it.
		Raster.fillRect(x, y, 360, 200, 0x3c3428);
		Raster.drawRect(x, y, 360, 200, 0xffffff);
		int phase = Connection.loginPhase;
		if (phase == 0) {
			drawButton(font, x + 100, y + 120, TerrainRenderer.pendingMessage);
			drawButton(font, x + 260, y + 120, SceneLoader2.currentLabel);
		} else if (phase == 2) {
			drawLine(font, HeightMap.infoLine1, x + 180, y + 30, 0xffff00);
			drawLine(font, HeightMap.infoLine2, x + 180, y + 45, 0xffff00);
			drawLine(font, HeightMap.infoLine3, x + 180, y + 60, 0xffff00);
			// The chosen field shows a cursor, blinking each half second.
			Text cursor = System.currentTimeMillis() % 1000L < 500L ? cursorText : HeightMap.textC;
			// The chosen field (RegionIds.choice 0 for the name, 1 for the password) gets the
			// cursor, and the other gets the empty Text.
			Text name = ModelCombiner.concat(new Text[] { BlockSender.userLabel, HeightMap.textA,
					RegionIds.choice == 0 ? cursor : HeightMap.textC }, (byte) 33);
			// The password is drawn as one star per character, never as its text.
			Text password = ModelCombiner.concat(new Text[] { Dispatcher.passwordText, TextFactory.create(true, stars(HeightMap.textB)),
					RegionIds.choice == 1 ? cursor : HeightMap.textC }, (byte) 33);
			font.drawText(name, x + 90, y + 87, 0xffffff);
			font.drawText(password, x + 90, y + 102, 0xffffff);
			drawButton(font, x + 100, y + 150, WorldLoader.loginLabel);
			drawButton(font, x + 260, y + 150, ObjectDef.cancelText);
		} else if (phase == 3) {
			// The caption and how to make an account on the web site.
			drawLine(font, TerrainRenderer.pendingMessage, x + 180, y + 40, 0xffff00);
			drawLine(font, TextDefaults.accountLine1, x + 180, y + 70, 0xffffff);
			drawLine(font, TextDefaults.defaultMessage, x + 180, y + 85, 0xffffff);
			drawLine(font, TextDefaults.accountLine3, x + 180, y + 100, 0xffffff);
			drawButton(font, x + 180, y + 150, ObjectDef.cancelText);
		}
		java.awt.Graphics g = GameShell.canvas.getGraphics();
		// The finished frame goes to the canvas in one draw at (0, 0).
		titleFrame.drawTo(0, (byte) 88, g, 0);
		g.dispose();
	}

	private static void drawButton(TextRenderer font, int centerX, int centerY, Text label) {
		// A 150 by 40 box centred on the point, with the label drawn at centreY + 5.
		Raster.fillRect(centerX - 75, centerY - 20, 150, 40, 0x5a4a32);
		Raster.drawRect(centerX - 75, centerY - 20, 150, 40, 0xffffff);
		drawLine(font, label, centerX, centerY + 5, 0xffffff);
	}

	private static void drawLine(TextRenderer font, Text text, int centerX, int y, int color) {
		// A null text draws nothing, so a label that is not set yet skips its line.
		if (text != null)
			font.drawTextCentered(text, centerX, y, color, true);
	}

	private static String stars(Text text) {
		StringBuilder stars = new StringBuilder();
		// An empty password gives an empty string.
		for (int i = text.length(-19198); i > 0; i--)
			stars.append('*');
		return stars.toString();
	}

	/**
	 * The loading of game states 0 and 5, a step at a time: the disk cache and the archives,
	 * their indexes checked against the update server's master table, the title image (state 5),
	 * the fonts and the Huffman table, the config and the textures; then the title screen.
	 */
	private static void load() {
		// The steps run in order, and a finished step can fall through to the next in the same
		// call. Steps 1 and 2 always return, so each takes at least one tick.
		if (loadStep == 0) {
			openCache();
			openArchives();
			loadStep = 1;
		}
		if (loadStep == 1) {
			int total = 0;
			for (int i = 0; i < archives.length; i++)
				total += archives[i].getAvailability((byte) -21);
			// Each archive reports availability in percent, so the total is 100 per archive: with
			// all 12 ready it is 1200, and loadPercent is 100.
			loadPercent = total / archives.length;
			// The connecting text shows while neither the update stream nor Session.menuCache is
			// set.
			loadText = NpcList.stream == null && Session.menuCache == null ? "Connecting to update server"
					: ItemDefinition.titleText + "" + loadPercent + "%";
			if (total < 100 * archives.length)
				return;
			loadText = String.valueOf(GameWorld.statusText);
			loadStep = 2;
			return;
		}
		CacheArchive binary = TitleAssets.archive;
		CacheArchive sprites = ArchiveTable.resourceLoader;
		if (loadStep == 2) {
			loadPercent = archives[10].getLoadPercent((byte) -21);
			loadText = RegionIds.loadingTitle + "" + loadPercent + "%";
			// The non-short-circuit | evaluates both tests, so groupReady runs, and asks for the
			// logo group, even while the title archive is incomplete.
			if (!binary.isComplete(5996) | !groupReady(sprites, sprites.indexOfName(PathFinder.logoName, (byte) 72)))
				return;
			// State 5 makes draw show the title image behind the loading screen.
			Overlay.setGameState(5, -9411);
			loadText = String.valueOf(PacketBuffer.pendingText);
			loadStep = 3;
			return;
		}
		if (loadStep == 3) {
			loadPercent = 0;
			loadText = "Loading fonts";
			// | again, so all three font groups are asked for on the same tick.
			if (!groupReady(sprites, sprites.indexOfName(smallFontName, (byte) 72))
					| !groupReady(sprites, sprites.indexOfName(regularFontName, (byte) 72))
					| !groupReady(sprites, sprites.indexOfName(boldFontName, (byte) 72)))
				return;
			ChatState.smallFont = loadFont(sprites, smallFontName);
			ActionHandler.dataCache = ChatState.smallFont;
			ChatState.font = loadFont(sprites, regularFontName);
			Reporter.chatFont = ChatState.font;
			GameWorld.overlay = loadFont(sprites, boldFontName);
			int huffman = binary.indexOfName(huffmanName, (byte) 72);
			byte[] lengths = huffman < 0 ? null : binary.getFileByName(TitleScreen.groupName, huffmanName, (byte) 49);
			if (lengths == null) {
				// Without the table every byte value gets an 8-bit code.
				lengths = new byte[256];
				java.util.Arrays.fill(lengths, (byte) 8);
			}
			// TextCodec.pack reads this table, so it must be set before any chat is packed.
			PacketProcessor.huffman = new Huffman(lengths);
			loadStep = 4;
		}
		if (loadStep == 4) {
			CacheArchive config = Camera.configArchive;
			CacheArchive textures = archives[9];
			loadPercent = archives[2].getLoadPercent((byte) -21);
			loadText = "Loading config - " + loadPercent + "%";
			// The interfaces are all at hand before the game, since the server's packets change
			// components of interfaces that are not open (ErrorWrapper.getComponent).
			if (!config.isComplete(5996) | !InterfaceLoader.archive.isComplete(5996) | !groupReady(textures, 0)
					| !frameSpritesReady(sprites) || !loadMapSprites(sprites))
				return;
			// The item definitions (config group 10) with the models, on a members world or not.
			Utils.setContext(config, 10, WindowPainter.pendingScreen, ArchiveState.pending);
			WindowPainter.showScreen(config, -101);
			// The report interface: the one that holds the reported name's line (content type 600).
			Slots.freeSlot = InterfaceLoader.holding(600);
			// The number of variables (config group 16) under the name packet 142 counts them by.
			ConfigRegistry.count = ArchiveInfo.fileCount;
			// When texture group 0 has no file list, no list is built and the four fields below
			// keep their old values.
			if (textures.getFileIds((byte) -126, 0) != null) {
				// One ModelList is shared by the four fields.
				ResourceHub.models = new ModelList(textures, sprites, 20, 0.8D, 128);
				ModelRegistry.list = ResourceHub.models;
				Rasterizer.textures = ResourceHub.models;
				GameWorld.sceneRef = ResourceHub.models;
			}
			startSound();
			loadStep = 5;
			loadPercent = 100;
			// State 10 is the title screen, which draw paints with drawTitle. loadStep 5 matches
			// no step, so a later call to load does nothing.
			Overlay.setGameState(10, -9411);
			LoadingScreen.close(-1);
		}
	}

	/**
	 * Whether a group is at hand, asking for it if not; a group the index lacks (or id -1) counts
	 * as at hand, its art then being a placeholder.
	 */
	private static boolean groupReady(CacheArchive archive, int group) {
		// The || order keeps getFileIds from being asked for a group outside the archive. A name
		// that indexOfName cannot find (-1) passes here, so missing art never blocks loading.
		if (group < 0 || group >= archive.getGroupCount(6439) || archive.getFileIds((byte) -126, group) == null)
			return true;
		return archive.isGroupLoaded(group, 0);
	}

	/**
	 * Whether the sprites of the game frame are at hand (WorldLoader.loadFrameSprites reads them when
	 * the game starts): the sidebar, chat and tab backgrounds, the frame's edges, the tab stones,
	 * the tab icons, the hint arrows and the chat's crowns.
	 */
	private static boolean frameSpritesReady(CacheArchive sprites) {
		Text[] names = { PacketProcessor.invBackLabel, LayoutData.chatBackgroundName, ModelList.backText, SceneLoader2.backbaseText,
				TextFields.lowerBaseName, ActionHandler.backLeftFile, Borders.backRightName, Assets.backTopName,
				Prefixes.backLowerLeftName, ClientState.backLowerRightName, UiAssets.backBottomName, SceneLoader.vmidText,
				ObjectDefinition.backBuffer, TextCodec.backMiddleName, Players.cornerStoneName, Text.edgeStoneName,
				ItemDefinition.redstoneLabel, Icons.sideIconsName, Icons.hintIconsName,
				ChatResources.modIconsName };
		boolean ready = true;
		// Every name is checked, without stopping at the first missing one, so all missing groups
		// are asked for in the same call; null names are skipped.
		for (int i = 0; i < names.length; i++)
			if (names[i] != null && !groupReady(sprites, sprites.indexOfName(names[i], (byte) 72)))
				ready = false;
		return ready;
	}

	/**
	 * The sprites of the map and the minimap: its frame (mapback, which WorldLoader.loadFrameSprites
	 * reads once the game starts) and the compass, the map-scene icons that the minimap
	 * image is painted with, the map-function icons, the minimap dots (item, NPC, player, friend,
	 * team-mate), the flag and hint arrow, and the click crosses; false while a group is still
	 * coming in.
	 */
	private static boolean loadMapSprites(CacheArchive sprites) {
		Text[] names = { StringTable.mapbackText, Session.compassText, mapSceneName, mapFunctionName, mapDotsName, mapMarkerName,
				crossName };
		// Returns at the first missing group, so only the groups up to it are asked for this tick;
		// the sprites are read only once all seven are in.
		for (int i = 0; i < names.length; i++)
			if (!groupReady(sprites, sprites.indexOfName(names[i], (byte) 72)))
				return false;
		// loadSprites pads to the count, so at least one compass frame exists and [0] never fails.
		Sprites.compass = loadSprites(sprites, Session.compassText, 1)[0];
		WorldLoader.mapSceneSprites = loadSprites(sprites, mapSceneName, 100);
		MapIcons.sprites = toBitmaps(loadSprites(sprites, mapFunctionName, 100));
		DotSprites.sprites = toBitmaps(loadSprites(sprites, mapDotsName, 5));
		MapSprites.icons = toBitmaps(loadSprites(sprites, mapMarkerName, 2));
		Blitter.markerSprites = loadSprites(sprites, crossName, 8);
		return true;
	}

	/** The frames of the named sprite file, at least count of them (blank boxes where it lacks one). */
	private static Sprite[] loadSprites(CacheArchive archive, Text name, int count) {
		int[] ids = Assets.findNamed(archive, name, UiAssets.indexName);
		Sprite[] frames = ids[0] < 0 ? null : ActionHandler.loadSpritesIfReady(1330296878, ids[1], archive, ids[0]);
		if (frames == null)
			frames = new Sprite[0];
		// An array at least count long is returned as it is, longer ones included. Shorter ones
		// are padded: 3 frames asked for as 5 give the 3 plus two 8 by 8 boxes filled with
		// Assets.PLACEHOLDER_COLOR.
		if (frames.length >= count)
			return frames;
		Sprite[] all = java.util.Arrays.copyOf(frames, count);
		for (int i = frames.length; i < count; i++) {
			all[i] = new Sprite(8, 8);
			java.util.Arrays.fill(all[i].pixels, Assets.PLACEHOLDER_COLOR);
		}
		return all;
	}

	/** RGB sprites as bitmaps of the same pixels, each filling its frame from its offset. */
	private static Bitmap[] toBitmaps(Sprite[] sprites) {
		Bitmap[] bitmaps = new Bitmap[sprites.length];
		for (int i = 0; i < sprites.length; i++) {
			Bitmap b = new Bitmap();
			b.width = sprites[i].width;
			b.height = sprites[i].height;
			b.offsetX = sprites[i].offsetX;
			b.offsetY = sprites[i].offsetY;
			// The limits are the offset plus the size, so offset 2 and width 10 give maxWidth 12.
			b.maxWidth = b.offsetX + b.width;
			b.maxHeight = b.offsetY + b.height;
			// The pixel array is shared, not copied, so the bitmap and the sprite show the same
			// data.
			b.pixels = sprites[i].pixels;
			bitmaps[i] = b;
		}
		return bitmaps;
	}

	/** The font by name in the sprite archive; blank boxes when the cache lacks it. */
	private static TextRenderer loadFont(CacheArchive sprites, Text name) {
		// The archive is read only when the name is in its index; a failed read also falls back to
		// the placeholder font.
		if (sprites.indexOfName(name, (byte) 72) >= 0) {
			TextRenderer font = TerrainRenderer.loadFont(name, TitleScreen.groupName, false, sprites);
			if (font != null)
				return font;
		}
		int[] tops = new int[256];
		int[] widths = new int[256];
		int[] heights = new int[256];
		byte[][] glyphs = new byte[256][];
		// Each placeholder glyph is 6 by 10, 60 bytes. All but the space (32) are filled with
		// index 1 of the palette, 0xffffff, so text shows as solid boxes.
		for (int i = 0; i < 256; i++) {
			widths[i] = 6;
			heights[i] = 10;
			glyphs[i] = new byte[60];
			if (i != 32)
				java.util.Arrays.fill(glyphs[i], (byte) 1);
		}
		return new TextRenderer(tops, widths, heights, new int[] { 0, 0xffffff }, glyphs);
	}

	/** The disk cache in the cache folder: one data file and an index file per archive. */
	private static void openCache() {
		java.io.File folder = new java.io.File(cacheFolder);
		// Creates missing parent folders too.
		folder.mkdirs();
		try {
			// The data file is given a limit of 52428800 bytes (50 MiB) and each index file
			// 1048576 (1 MiB).
			LocaleText.cacheData = new BoundedFile(new java.io.File(folder, "cache.dat"), "rw", 52428800L);
			GameState.indexFiles = new BoundedFile[12];
			for (int i = 0; i < 12; i++)
				GameState.indexFiles[i] = new BoundedFile(new java.io.File(folder, "cache.idx" + i), "rw", 1048576L);
			TextFactory.requestQueue = new ArchiveTable(255, LocaleText.cacheData,
					new BoundedFile(new java.io.File(folder, "cache.idx255"), "rw", 1048576L), 500000);
		} catch (java.io.IOException e) {
			// Without the disk cache every file comes from the update server.
			ErrorReporter.report(12541, "disk cache " + folder, e);
			LocaleText.cacheData = null;
			TextFactory.requestQueue = null;
		}
	}

	/**
	 * The archives, each under the names the code reads it by: 0 animation frames, 1 their
	 * skeletons, 2 config, 3 interfaces, 4 sound effects, 5 maps, 6 music, 7 models, 8 sprites, 9
	 * textures, 10 the title image and Huffman table, 11 jingles.
	 */
	private static void openArchives() {
		archives = new StringTable[12];
		// Archive i is opened for index i. The rest of the client reaches each archive through the
		// statics below, several names to one archive, so all of them must be set before the first
		// reader runs.
		for (int i = 0; i < 12; i++)
			archives[i] = ItemDefinition.openArchive(true, -56, false, i, true);
		ResourceLoader.loader = archives[0];
		Archives.sprites = archives[0];
		ClientSettings.archive = archives[1];
		Resources.media = archives[1];
		BlockSender.sender = archives[2];
		Camera.configArchive = archives[2];
		NameCodec.archive = archives[2];
		Navigation.screen = archives[3];
		InterfaceLoader.archive = archives[3];
		ItemDefinition.statusEntry = archives[4];
		EffectQueue.archive = archives[4];
		ErrorWrapper.archive = archives[5];
		ErrorWrapper.loader = archives[5];
		Reporter.mapIndex = archives[5];
		ItemDefinition.statusEntryAlt = archives[6];
		ItemDefinition.musicArchive = archives[6];
		InputTracker.spriteArchive = archives[7];
		WindowPainter.pendingScreen = archives[7];
		ArchiveStore.models = archives[7];
		Archives.models = archives[7];
		LabelSet.modelArchive = archives[7];
		ArchiveTable.defaultArchive = archives[8];
		ArchiveTable.resourceLoader = archives[8];
		ClientWiring.primaryNode = archives[9];
		Cache.mainArchive = archives[10];
		TitleAssets.archive = archives[10];
		GameConfig.configText = archives[11];
		InterfaceState.soundArchive = archives[11];
	}

	/**
	 * The update server: connects (again after a failure, waiting longer each time), sends the
	 * handshake (15 and the version) and takes the stream once the server answers 0. The requests
	 * that were in flight on a lost stream go back into their queues, the XOR key in use is sent,
	 * and the master table is asked for until it is in.
	 */
	private static void connectUpdateServer() {
		// Once a stream is set, this returns at once on every tick.
		if (NpcList.stream != null)
			return;
		long now = System.currentTimeMillis();
		try {
			if (updateHandshake == null) {
				if (updateSocket == null) {
					// Waits out the back-off before a new socket request.
					if (now < updateRetryTime)
						return;
					updateSocket = updateSockets.openSocket(updatePort, true);
				}
				// Status 0 is still opening and 2 has failed; any other value is taken as open.
				if (updateSocket.status == 0)
					return;
				if (updateSocket.status == 2)
					throw new java.io.IOException("update server");
				updateHandshake = new Connection(updateSocket.result, updateSockets);
				updateSocket = null;
				// Five bytes: 15, then the version 419 as a big-endian int.
				PacketBuffer hello = new PacketBuffer(5);
				hello.writeByte((byte) 88, 15);
				hello.writeIntBigEndian(419, (byte) 7);
				updateHandshake.write(5, 0, hello.data, 0);
				updateWaitStart = now;
			}
			// No reply within 30 seconds counts as a failure and goes to the back-off below.
			if (updateHandshake.available(0) < 1) {
				if (now - updateWaitStart > 30000L)
					throw new java.io.IOException("update server");
				return;
			}
			// Any first byte other than 0 is a refusal and fails too.
			if (updateHandshake.readByte((byte) 0) != 0)
				throw new java.io.IOException("update server");
			Connection stream = updateHandshake;
			updateHandshake = null;
			updateFailures = 0;
			EntityDef request;
			// Urgent requests go back into UiConfig.loadedEntries and the others into client.pool
			// and PlayerAppearance.queuedEntries; each one moved shifts its pending counters by
			// one.
			while ((request = (EntityDef) RequestTables.urgentRequests.takeFirst((byte) 0)) != null) {
				UiConfig.loadedEntries.put(-1, request.entityKey, request);
				ActionHandler.pendingCount--;
				Compression.pendingWrites++;
			}
			while ((request = (EntityDef) Sprite.cache.takeFirst((byte) 0)) != null) {
				client.pool.add(request, 0);
				PlayerAppearance.queuedEntries.put(-1, request.entityKey, request);
				StateCounters.pendingTotal--;
				ModelList.stateIndex++;
			}
			// The state of the reply being read on the old stream is cleared, so reading starts
			// over on the new one.
			LocaleText.currentRequest = null;
			Progress.buffer = null;
			GameObjectDef.selectedIndex = 0;
			Scratch.header.offset = 0;
			ArchiveTable.budget = 0;
			// The 4-byte message is 4, the key byte, then two zeros.
			if (TaskUtil.key != 0) {
				PacketBuffer key = new PacketBuffer(4);
				key.writeByte((byte) 88, 4);
				key.writeByte((byte) 88, TaskUtil.key);
				key.writeByte((byte) 88, 0);
				key.writeByte((byte) 88, 0);
				stream.write(4, 0, key.data, 0);
			}
			NpcList.stream = stream;
			if (Session.menuCache == null)
				SceneLoader.enqueueEntity(255, 0, 255, true, -31, (byte) 0, null);
		} catch (java.io.IOException e) {
			if (updateHandshake != null)
				updateHandshake.close(0);
			updateHandshake = null;
			updateSocket = null;
			updateFailures++;
			// Back-off example: after the third failure the next socket waits 3 seconds, and from
			// the tenth on it waits 10 seconds.
			updateRetryTime = now + 1000L * Math.min(updateFailures, 10);
		}
	}

	/** The sound output (a Java Sound line, else the older output) and the MIDI song player. */
	private static void startSound() {
		try {
			// Any exception from AudioOutput selects SoundPlayer instead.
			GameState.soundSystem = new AudioOutput();
		} catch (Exception e) {
			GameState.soundSystem = new SoundPlayer();
		}
		// Both names point at the same output object, as with the music player below.
		LabelSet.audioMixer = GameState.soundSystem;
		AnimationCache.musicPlayer = new PacketWriter(new TaskRunner(), new MidiSink());
		SceneRenderer.activeLoader = AnimationCache.musicPlayer;
	}

	/** On close: stops the threads the client started and closes its files and sockets. */
	static void shutdown() {
		// The mouse recorder is told to stop through its running flag.
		ErrorWrapper.mouseRecorder.running = false;
		ModelList.reset(true);
		SceneLoader.release(2);
		if (Counters.connection != null)
			Counters.connection.close(0);
		if (NpcList.stream != null)
			NpcList.stream.close(0);
		// The disk worker finishes what is queued before the files close.
		for (int wait = 0; wait < 50; wait++) {
			// Waits up to 50 times 20 ms, about one second. The check holds the queue's lock, so
			// the queue is not read while it is locked by another thread.
			synchronized (Engine.actionQueue) {
				if (Engine.actionQueue.first(0) == null)
					break;
			}
			Clock.sleep(20L, 1);
		}
		try {
			// The index files are closed only together with the data file; both were opened
			// together in openCache, and a failed open left cacheData null.
			if (LocaleText.cacheData != null) {
				LocaleText.cacheData.close(-29352);
				for (int i = 0; i < GameState.indexFiles.length; i++)
					GameState.indexFiles[i].close(-29352);
			}
		} catch (java.io.IOException e) {
			// the program ends either way
		}
	}
}
