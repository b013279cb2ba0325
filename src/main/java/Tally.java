/**
 * Holds one shared static int counter, which starts at zero.
 */
class Tally {

	static int option44Count;
}
