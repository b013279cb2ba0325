/**
 * Holds one shared counter and has no code of its own.
 */
class Census {

	static int option9Count;
}
