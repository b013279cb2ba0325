/**
 * Holds the static counter field named option13Count.
 */
class Ledger {

	static int option13Count;
}
