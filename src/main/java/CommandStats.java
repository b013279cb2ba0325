/**
 * Holds one shared static counter, count, with no logic of its own.
 */
class CommandStats {

	static int count;
}
