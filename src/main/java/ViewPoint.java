/**
 * Holds one static int, elevation, which starts at 0.
 */
class ViewPoint {

	static int elevation;
}
