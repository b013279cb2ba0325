/**
 * Holds the static counter field named option19Count.
 */
class Journal {

	static int option19Count;
}
