/**
 * Holds a shared yaw and a pitch that CameraSetup.apply sets, and has no code of its own.
 */
class CameraAngles {

	static int yaw;

	static int pitch;
}
