/**
 * Holds one shared int, table, and has no logic of its own.
 */
class ObjectStore {

	static int table;
}
