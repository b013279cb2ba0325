/**
 * Holds the minimap drawing area, which MinimapCanvas binds and Minimap.release drops.
 */
class MinimapView {

	static Buffers minimapArea;
}
