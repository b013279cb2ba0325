/**
 * Holds three shared camera values and has no code of its own.
 */
class CameraState {

	static int zoom;

	static boolean moved;

	static int yawOffset;
}
