/**
 * Holds the long array of the ignore list, sized to its 100-name limit.
 */
class IgnoreData {

	/** The ignored names as longs (base 37). */
	static long[] names = new long[100];
}
