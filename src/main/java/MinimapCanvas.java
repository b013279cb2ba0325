/**
 * Makes the minimap image the drawing target and paints its background before any map content.
 */
class MinimapCanvas {

	/**
	 * Starts a minimap frame: the minimap image becomes the drawing area, with its background
	 * drawn; the map, dots and compass then paint into the background's transparent holes.
	 */
	static void bind(byte guard) {
		MinimapView.minimapArea.prepare(false);
		UiAssets.mapBackground.draw(0, 0);
	}
}
