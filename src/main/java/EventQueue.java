/**
 * Holds one shared static int, readIndex, with no logic of its own.
 */
class EventQueue {

	static int readIndex;
}
