/**
 * Holds one shared delay, sendDelay, and has no code of its own.
 */
class CameraTimer {

	static int sendDelay;
}
