/**
 * Holds two static ints shared across the client, a count and a free slot.
 */
class Slots {

	/** The number of entries in Lists.buffer. */
	static int count;

	static int freeSlot;
}
