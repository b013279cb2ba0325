/**
 * Holds one shared yaw speed and has no code of its own.
 */
class CameraYaw {

	static int yawSpeed;
}
