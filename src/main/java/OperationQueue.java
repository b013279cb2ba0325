/**
 * Holds two shared counters, fadeLevel and keepAliveCount, and has no logic.
 */
class OperationQueue {

	static int fadeLevel;

	static int keepAliveCount;
}
