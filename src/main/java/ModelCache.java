/**
 * Holds one shared static int, heldTicks, that other classes read and write; it starts at zero.
 */
class ModelCache {

	static int heldTicks;
}
