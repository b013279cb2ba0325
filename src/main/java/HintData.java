/**
 * Holds tileY, one shared static int that starts at zero.
 */
class HintData {

	static int tileY;
}
