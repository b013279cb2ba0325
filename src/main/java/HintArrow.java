/**
 * Holds type, one shared static int that starts at zero.
 */
class HintArrow {

	static int type;
}
