/**
 * Projects a world point to the screen and writes the result into two shared fields instead of
 * returning it; callers read them right after the call.
 */
class Marker {

	static int counter;

	/**
	 * Finds where the point at fine (x, y), height above the ground, shows in the 3D view, from
	 * the camera that the scene was last drawn with: the screen x goes to MixingRandom.screenX and
	 * the screen y to DisplayState.screenY, both -1 when the point is off the map or behind the
	 * camera.
	 */
	static void projectToScreen(int x, int y, int guard, int height) {
		MixingRandom.screenX = -1;
		DisplayState.screenY = -1;
		// Only points 128 to 13056 fine units in, tiles 1 to 102, are projected.
		if (x < 128 || y < 128 || x > 13056 || y > 13056)
			return;
		int z = Scene.getTileHeight(y, UiConfig.currentPlane, false, x) - height;
		int dx = x - Camera.posX;
		int dy = y - CameraOffset.posY;
		int dz = z - ViewPoint.elevation;
		// & 0x7ff keeps each angle inside the 2048-entry sine and cosine tables.
		int pitch = CameraAngles.pitch & 0x7ff;
		int yaw = CameraRotation.yaw & 0x7ff;
		int yawSin = Rasterizer3D.sine[yaw];
		int yawCos = Rasterizer3D.cosine[yaw];
		int pitchSin = Rasterizer3D.sine[pitch];
		int pitchCos = Rasterizer3D.cosine[pitch];
		// The tables hold sines scaled by 65536, so >> 16 brings the rotated values back to fine
		// units.
		int rotatedX = dy * yawSin + dx * yawCos >> 16;
		int rotatedY = dy * yawCos - dx * yawSin >> 16;
		int up = dz * pitchCos - rotatedY * pitchSin >> 16;
		int depth = dz * pitchSin + rotatedY * pitchCos >> 16;
		// A point less than 50 units deep, or behind the camera, keeps -1; the same check keeps
		// the division below from using zero.
		if (depth < 50)
			return;
		// << 9 scales by 512 before dividing by depth: rotatedX 100 at depth 512 lands 100 pixels
		// right of the centre.
		MixingRandom.screenX = Rasterizer3D.centerX + (rotatedX << 9) / depth;
		DisplayState.screenY = Rasterizer3D.centerY + (up << 9) / depth;
	}
}
