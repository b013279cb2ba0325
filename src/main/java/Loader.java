/**
 * Holds the static counter field named option21Count.
 */
class Loader {

	static int option21Count;
}
