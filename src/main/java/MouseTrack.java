/**
 * Holds one shared static int, lastMouseY, which starts at zero.
 */
class MouseTrack {

	static int lastMouseY;
}
