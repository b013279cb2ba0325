/**
 * Holds two shared static counters, mediumCount and largeCount, both starting at zero.
 */
class PoolCounters {

	static int mediumCount;

	static int largeCount;
}
