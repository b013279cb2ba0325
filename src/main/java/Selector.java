/**
 * Holds one static int mask shared by the client, starting at zero.
 */
class Selector {

	static int mask;
}
