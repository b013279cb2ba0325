/**
 * Holds one shared static counter, smallCount, and has no code of its own.
 */
class BufferPool {

	static int smallCount;
}
