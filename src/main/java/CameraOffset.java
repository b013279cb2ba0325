/**
 * Holds the camera's y position, which CameraSetup.apply sets.
 */
class CameraOffset {

	static int posY;
}
