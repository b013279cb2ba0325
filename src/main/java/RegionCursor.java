/**
 * Holds one static int, chunkY, shared program-wide and zero until assigned.
 */
class RegionCursor {

	static int chunkY;
}
