/**
 * Holds two per-entry ints, handle and delay, and a cancel method that takes a flag.
 */
class QueueEntry {

	int handle;

	void cancel(boolean arg0) { /* stub */
	}

	int delay;
}
