/**
 * Holds one shared static counter, option5Count, and has no behaviour of its own.
 */
class Meter {

	static int option5Count;
}
