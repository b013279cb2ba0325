/**
 * Holds one shared static int, storedPrimary, which starts at zero.
 */
class Movement {

	static int storedPrimary;

}
