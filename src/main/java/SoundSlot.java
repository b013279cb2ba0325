/**
 * Holds one static count, queuedCount, starting at zero.
 */
class SoundSlot {

	static int queuedCount;
}
