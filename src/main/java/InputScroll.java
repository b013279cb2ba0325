/**
 * Holds offset, one shared static int that starts at zero.
 */
class InputScroll {

	static int offset;
}
