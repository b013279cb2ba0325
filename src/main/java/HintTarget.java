/**
 * Holds tileY, one shared static int that starts at zero.
 */
class HintTarget {

	static int tileY;
}
