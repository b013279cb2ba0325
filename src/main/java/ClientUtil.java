/**
 * Holds one frame-end step; the minimap is shown first, then drawing goes back to the game area.
 */
class ClientUtil {

	/**
	 * Ends a minimap frame: shows the minimap image at its place on the canvas (550, 4) and
	 * makes the game view the drawing area again.
	 */
	static void finishMinimap(int guard) {
		Buffers.show(MinimapView.minimapArea, 550, 4);
		Assets.gameArea.prepare(false);
	}

}
