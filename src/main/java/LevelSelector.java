/**
 * Picks the highest plane the orbiting camera shows.
 */
class LevelSelector {

	/**
	 * 3, unless a roof (tile flag 4) of the current plane covers the local player or, with the
	 * camera below pitch 310, a tile on the way from the camera to the player: then the current
	 * plane, so the roofs above it are left out.
	 */
	static int visibleLevel(int guard) {
		int plane = UiConfig.currentPlane;
		int[][] settings = TextureCache.tileSettings[plane];
		// >> 7 turns fine units into tiles, 128 to a tile: x 1344 is tile 10.
		int playerX = GameState.localPlayer.x >> 7;
		int playerY = GameState.localPlayer.y >> 7;
		int top = 3;
		if (CameraAngles.pitch < 310) {
			int x = Camera.posX >> 7;
			int y = CameraOffset.posY >> 7;
			if (roofAt(settings, x, y))
				top = plane;
			// Step from the camera's tile to the player's, along the longer axis
			int stepsX = Math.abs(playerX - x);
			int stepsY = Math.abs(playerY - y);
			// With steps 0 (camera on the player's tile) the loop does not run, so it never
			// divides by zero.
			int steps = Math.max(stepsX, stepsY);
			for (int step = 1; step <= steps; step++) {
				// Tiles in between come from integer division: from (10, 10) to (14, 12), step 2
				// of 4 gives (12, 11).
				int tileX = x + (playerX - x) * step / steps;
				int tileY = y + (playerY - y) * step / steps;
				if (roofAt(settings, tileX, tileY))
					top = plane;
			}
		}
		if (roofAt(settings, playerX, playerY))
			top = plane;
		return top;
	}

	private static boolean roofAt(int[][] settings, int x, int y) {
		// Bounds are checked first, so a tile off the 104 by 104 map, such as a camera past the
		// edge, counts as no roof.
		return x >= 0 && y >= 0 && x < 104 && y < 104 && (settings[x][y] & 4) != 0;
	}
}
