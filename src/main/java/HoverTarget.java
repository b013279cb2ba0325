/**
 * Holds slot, one shared static int that starts at zero.
 */
class HoverTarget {

	static int slot;
}
