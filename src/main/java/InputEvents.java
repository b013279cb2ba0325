class InputEvents {

	/** The incoming packet stream (the one in TerrainRenderer.tileCache). */
	static Dispatcher inBuffer = TerrainRenderer.tileCache;
}
