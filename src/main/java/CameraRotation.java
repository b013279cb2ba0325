/**
 * Holds the camera yaw that CameraSetup.apply sets.
 */
class CameraRotation {

	static int yaw;
}
