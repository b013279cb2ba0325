/**
 * Holds tileX, one shared static int that starts at zero.
 */
class HintAnchor {

	static int tileX;
}
