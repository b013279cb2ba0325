/**
 * Holds x, one shared static int that starts at zero.
 */
class HintOffset {

	static int x;
}
