/**
 * Holds cameraY, one shared static int that starts at zero.
 */
class IgnoreNames {

	static int cameraY;
}
