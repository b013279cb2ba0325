/**
 * Places the orbiting camera of the 3D view.
 */
class CameraSetup {

	/**
	 * Puts the camera distance away from the focus (focusX, focusY at height focusZ), seen at pitch
	 * and yaw (2048ths of a turn): it goes back along the view, raised by the pitch. The result is
	 * the position and angles that Scene.render is given.
	 */
	static void apply(int pitch, int focusX, int focusY, int yaw, int guard, int distance, int focusZ) {
		// Because & binds more loosely than -, this is (2048 - pitch) & 0x7ff: the angle is
		// negated into 0..2047, so pitch 128 gives 1920.
		int pitchTurn = 2048 - pitch & 0x7ff;
		int yawTurn = 2048 - yaw & 0x7ff;
		int x = 0;
		int up = 0;
		int z = distance;
		// The offset starts at (0, 0, distance), is turned about the x axis by the pitch, then
		// about the vertical axis by the yaw, in 16.16 fixed point. A zero angle skips its turn
		// because that turn would change nothing.
		if (pitchTurn != 0) {
			int sin = Rasterizer3D.sine[pitchTurn];
			int cos = Rasterizer3D.cosine[pitchTurn];
			int turned = up * cos - z * sin >> 16;
			z = up * sin + z * cos >> 16;
			up = turned;
		}
		if (yawTurn != 0) {
			int sin = Rasterizer3D.sine[yawTurn];
			int cos = Rasterizer3D.cosine[yawTurn];
			int turned = z * sin + x * cos >> 16;
			z = z * cos - x * sin >> 16;
			x = turned;
		}
		// The offset is subtracted from the focus, which puts the camera back along the view from
		// the focus.
		Camera.posX = focusX - x;
		ViewPoint.elevation = focusZ - up;
		CameraOffset.posY = focusY - z;
		CameraAngles.pitch = pitch;
		CameraRotation.yaw = yaw;
	}
}
