/**
 * Holds inBuffer, the Dispatcher that TerrainRenderer.inStream holds when this class first loads.
 */
class InputEvents {

	/** The incoming packet stream (the one in TerrainRenderer.inStream). */
	static Dispatcher inBuffer = TerrainRenderer.inStream;
}
