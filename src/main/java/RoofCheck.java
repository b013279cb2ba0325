/**
 * Picks the highest plane a fixed (cutscene) camera shows.
 */
class RoofCheck {

	/**
	 * 3, unless the camera is within 800 above the ground of the current plane under a roof (tile
	 * flag 4): then the current plane.
	 */
	static int topLevel(int guard) {
		int plane = UiConfig.currentPlane;
		// There are 128 fine units per tile, so Camera.posX 1300 is tile 10.
		int x = Camera.posX >> 7;
		int y = CameraOffset.posY >> 7;
		// Off the 104 by 104 map no tile flag exists, so every plane is shown.
		if (x < 0 || y < 0 || x > 103 || y > 103)
			return 3;
		int ground = Scene.getTileHeight(CameraOffset.posY, plane, false, Camera.posX);
		if (ground - ViewPoint.elevation < 800 && (TextureCache.tileSettings[plane][x][y] & 4) != 0)
			return plane;
		return 3;
	}
}
