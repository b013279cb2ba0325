/**
 * Holds one shared static integer, y, and has no behaviour of its own.
 */
class MarkerPosition {

	static int y;
}
