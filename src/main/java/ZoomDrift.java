/**
 * Holds one static int, zoomDrift, which starts at 0.
 */
class ZoomDrift {

	static int zoomDrift;
}
