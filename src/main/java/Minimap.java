/**
 * Serves the minimap and the loaded map. It blanks parts of constructed regions, caches floor
 * definitions decoded from the config archive, frees the game frame's images so that they are
 * rebuilt, and places hint sprites using the same rotation as the map. tileCycles and clearArea
 * both index the 104 by 104 tile grid, and underlays holds the floor definitions between calls.
 */
class Minimap {

	static int clickDelay;

	static int angleDrift;

	/** The frame tick at which a standing actor was last added on each tile. */
	static int[][] tileCycles = new int[104][104];

	/** The German wording of GameScreen.savedFriendsLabel. */
	static Text savedFriendsText = TextFactory.create(true, "Freunde");

	static int miniText;

	static int jobText;

	static int labelText;

	static int timer;

	/**
	 * Drops the game frame that WorldLoader.loadFrameSprites builds (its sprites and images), so the
	 * next entry into the game builds it again.
	 */
	static void release(int guard) {
		TextFields.modelCache = null;
		Text.chatBackground = null;
		UiAssets.mapBackground = null;
		TextCodec.sideBackground = null;
		WorldState.baseSprite = null;
		Pathing.lowerBaseSprite = null;
		CacheArchive.pending = null;
		MinimapView.minimapArea = null;
		Views.primaryView = null;
		Assets.gameArea = null;
		Chatbox.topBarArea = null;
		Assets.tabTopArea = null;
		Interfaces.tabBottomArea = null;
		Reporter.backLeftArea = null;
		Keys.backRightArea = null;
		TopFrame.backTopArea = null;
		Panels.backLowerLeftArea = null;
		SidePanel.backLowerRightArea = null;
		Friends.backBottomArea = null;
		MiddlePanel.vmidArea = null;
		TextFactory.backBufferArea = null;
		BottomPanel.backMiddleArea = null;
		Stones.cornerStone = null;
		SpriteSets.edgeStone = null;
		Session.middleStone = null;
		SceneData.fileStore = null;
		RenderState.networkState = null;
		NameTables.nameTable = null;
		Views.sharedRegistry = null;
		MapNames.cachedSprite = null;
		TopFrame.cornerStoneRotated = null;
		Prefixes.edgeStoneRotated = null;
		UiAssets.sideIcons = null;
		CompassData.compassLineWidths = null;
		LayoutData.minimapLineWidths = null;
		CacheArchive.scratch2 = null;
		Prefixes.compassLineOffsets = null;
		// Cleared together with the images, so a later rebuild starts with busy set to false.
		SceneData.busy = false;
	}

	static int zoom;

	static int selectedCount;

	/**
	 * Empties the 8 by 8 tiles from (x, y) on plane of a constructed region that no loaded
	 * region fills: no flags, underlay or overlay, and the ground flat (plane 0) or one storey
	 * (240) above the plane below.
	 */
	static void clearArea(int guard, int plane, int y, int x) {
		// Indexed [plane][x][y], like the other per-tile arrays that are cleared below.
		int[][][] heights = GameScreen.tileData;
		for (int tileX = x; tileX < x + 8; tileX++) {
			for (int tileY = y; tileY < y + 8; tileY++) {
				// An 8 by 8 chunk may extend past the edge of the 104 by 104 map; x 100 covers 100
				// to 107, but only 100 to 103 are written.
				if (tileX < 0 || tileX >= 104 || tileY < 0 || tileY >= 104)
					continue;
				// Subtracting 240 raises the tile, since y grows downward; plane 1 is set from
				// plane 0 as it stands at that moment, so ground at -10 gives -250.
				heights[plane][tileX][tileY] = plane == 0 ? 0 : heights[plane - 1][tileX][tileY] - 240;
				TextureCache.tileSettings[plane][tileX][tileY] = 0;
				Dispatcher.underlayIds[plane][tileX][tileY] = 0;
				RegionIds.overlayIds[plane][tileX][tileY] = 0;
				RenderStats.overlayShapes[plane][tileX][tileY] = 0;
				CollisionMap.tileData[plane][tileX][tileY] = 0;
			}
		}
	}

	/** Underlay (floor colour) definitions by id. */
	static Cache underlays = new Cache(64);

	/**
	 * The underlay definition of an id: cached, or read from group 1 of the config archive,
	 * decoded and its colour turned to HSL by refreshLighting (a missing file gives black).
	 */
	static GameScreen getUnderlay(byte guard, int id) {
		// A cache hit returns the same object on every call.
		GameScreen def = (GameScreen) underlays.get((long) id, guard);
		if (def != null)
			return def;
		// Null when the file is absent, in which case the new definition stays undecoded.
		byte[] data = Camera.configArchive.getFileBytes(id, 5, 1);
		def = new GameScreen();
		if (data != null)
			def.decode(new PacketBuffer(data), 0, true);
		// Runs even for a missing file, so the cached default still has its derived colour fields.
		def.refreshLighting(-41);
		// The definition is cached even when its file was missing, so that id is not read again on
		// later calls.
		underlays.put((long) id, def, 304);
		return def;
	}

	static int retries;

	/**
	 * Draws the hint sprite for a target dx minimap pixels east and dy north of the local
	 * player: on the map when it is near, else on a ring round the map centre in the target's
	 * direction.
	 */
	static void drawArrow(int dx, int dy, Bitmap sprite, int guard) {
		if (sprite == null)
			return;
		// The squared distance avoids a square root; 4225 is 65 squared, so targets within 65
		// pixels are drawn on the map itself.
		int dist = dx * dx + dy * dy;
		if (dist <= 4225) {
			ItemDefinition.drawMinimapMarker((byte) 51, dy, sprite, dx);
			return;
		}
		// The same turn as the map and its markers.
		double radians = ((TerrainRenderer.cameraYaw + PlayerSet.minimapRotation) & 0x7ff) * Math.PI / 1024.0;
		double sin = Math.sin(radians);
		double cos = Math.cos(radians);
		// Rotates the offset into screen right and screen up.
		double right = dy * sin + dx * cos;
		double up = dy * cos - dx * sin;
		// Never zero here, because dist is greater than 4225.
		double length = Math.sqrt(right * right + up * up);
		// The unit direction times 60 from the centre (98, 79); a target straight to the right
		// lands at (158, 79). Screen y grows downward, hence the minus on the next line.
		int x = 98 + (int) (right * 60.0 / length);
		int y = 79 - (int) (up * 60.0 / length);
		// Centres the sprite on the point on the ring.
		sprite.draw(x - sprite.width / 2, y - sprite.height / 2);
	}
}
