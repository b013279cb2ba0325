/**
 * Holds tileX, one shared static int that starts at zero.
 */
class HintPosition {

	static int tileX;
}
