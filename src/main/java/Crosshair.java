/**
 * Holds one shared static int, type, with no logic of its own.
 */
class Crosshair {

	static int type;
}
