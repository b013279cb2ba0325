/**
 * Holds one shared static int, minimapRotation, with no behaviour of its own.
 */
class PlayerSet {

	static int minimapRotation;
}
