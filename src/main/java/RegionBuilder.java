/**
 * Moves the loaded map to a new centre once the region packet has listed its regions.
 */
class RegionBuilder {

	/**
	 * Centres the map of 13 by 13 chunks on chunk (chunkX, chunkY) and starts loading it (game
	 * state 25; SceneLoader2.loadMapRegions does the rest). The map starts 6 chunks to the south
	 * west, so everything kept in map tiles (players, NPCs, queued object changes and graphics)
	 * moves by the change of that corner; ground items are dropped, the server
	 * sends the new ones. The local player stands at (localX, localY) on plane.
	 */
	static void build(int chunkX, int localX, int guard, int plane, int localY, int chunkY) {
		// The old corner is saved before it is overwritten, because everything kept shifts by the
		// change of corner.
		int oldBaseX = BodyPart.baseX;
		int oldBaseY = CacheArchive.baseY;
		Buffers.centerChunkX = chunkX;
		Camera.centerChunkY = chunkY;
		// Chunk (400, 400) puts the corner at tile (3152, 3152), and the map runs 104 tiles (13
		// chunks of 8) from there.
		BodyPart.baseX = (chunkX - 6) * 8;
		CacheArchive.baseY = (chunkY - 6) * 8;
		// The other names the map's corner is read by (facing a tile, the walk packet, error reports).
		LabelSet.baseX = ChatState.worldBaseX = BodyPart.baseX;
		CacheArchive.releaseCount = ScreenState.worldBaseY = CacheArchive.baseY;
		// And those the minimap's hint arrow (packet 187) is placed by.
		Config.regionBaseX = BodyPart.baseX;
		CacheArchive.regionBaseY = CacheArchive.baseY;
		// dx and dy are in tiles: moving the centre one chunk east makes dx 8, so every kept local
		// x drops by 8.
		int dx = BodyPart.baseX - oldBaseX;
		int dy = CacheArchive.baseY - oldBaseY;
		UiConfig.currentPlane = plane;
		// The same plane, under the names the minimap and the queued object changes read it by.
		UiConfig.level = WorldState.currentLevel = plane;
		MapView.plane = -1;
		Overlay.setGameState(25, -9411);
		// Null tables are skipped here; null slots inside a table are skipped in shift.
		if (ErrorWrapper.players != null) {
			for (int i = 0; i < ErrorWrapper.players.length; i++)
				shift(ErrorWrapper.players[i], dx, dy);
		}
		if (NpcTable.npcs != null) {
			for (int i = 0; i < NpcTable.npcs.length; i++)
				shift(NpcTable.npcs[i], dx, dy);
		}
		if (ErrorWrapper.pool != null) {
			// Queued object changes hold local tiles; a change moved outside 0..103 no longer lies
			// in the map and is removed.
			for (SpawnEntry entry = ErrorWrapper.pool.first(32); entry != null; entry = ErrorWrapper.pool.next(83)) {
				entry.localX -= dx;
				entry.localY -= dy;
				if (entry.localX < 0 || entry.localY < 0 || entry.localX >= 104 || entry.localY >= 104)
					ErrorWrapper.pool.remove(entry);
			}
		}
		for (PendingObject graphic = ObjectRegistry.pendingObjects.first(32); graphic != null; graphic = ObjectRegistry.pendingObjects.next(75)) {
			// Graphics keep fine coordinates, 128 per tile, so they shift by dx * 128, and 13312
			// is the edge at 104 tiles.
			graphic.x -= dx * 128;
			graphic.y -= dy * 128;
			if (graphic.x < 0 || graphic.y < 0 || graphic.x >= 13312 || graphic.y >= 13312)
				graphic.unlink(true);
		}
		// A fresh, empty 4 by 104 by 104 table drops every ground item on all planes at once.
		GroundItemStore.tiles = new Object[4][104][104];
		if (GameState.localPlayer != null)
			GameState.localPlayer.setPosition(localX, true, true, localY);
	}

	/** Moves an actor, its fine position and its queued steps, by (-dx, -dy) tiles. */
	private static void shift(Blitter actor, int dx, int dy) {
		// Empty slots of the actor tables are null and are skipped.
		if (actor == null)
			return;
		// Every entry of pathX and pathY moves, over the full array length.
		for (int i = 0; i < actor.pathX.length; i++) {
			actor.pathX[i] -= dx;
			actor.pathY[i] -= dy;
		}
		// The fine position uses 128 units a tile, as for the graphics above.
		actor.x -= dx * 128;
		actor.y -= dy * 128;
	}
}
