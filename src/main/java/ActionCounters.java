/**
 * Holds one shared static int, count, and no methods.
 */
class ActionCounters {

	static int count;
}
