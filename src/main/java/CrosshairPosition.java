/**
 * Holds one shared static int, y, with no logic of its own.
 */
class CrosshairPosition {

	static int y;
}
