/**
 * Holds one shared int, current, and has no logic of its own.
 */
class PlaneState {

	static int current;
}
