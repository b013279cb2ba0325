/**
 * Holds a shared buffer of 1000 actor indices.
 */
class Lists {

	/** The players (or NPCs) that left the view in the update packet being read. */
	static int[] buffer = new int[1000];
}
