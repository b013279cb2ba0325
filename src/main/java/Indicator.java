/**
 * Holds state, one shared static int that starts at zero.
 */
class Indicator {

	static int state;
}
