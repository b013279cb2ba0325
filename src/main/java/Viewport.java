/**
 * Holds one static counter, nearbyCheckCount, which starts at 0.
 */
class Viewport {

	static int nearbyCheckCount;
}
