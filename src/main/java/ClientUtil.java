class ClientUtil {

	/**
	 * Ends a minimap frame: shows the minimap image at its place on the canvas (550, 4) and
	 * makes the game view the drawing area again.
	 */
	static void finishMinimap(int guard) {
		try {
			java.awt.Graphics graphics = GameShell.canvas.getGraphics();
			MinimapView.minimapArea.drawTo(550, (byte) 88, graphics, 4);
		} catch (Exception e) {
			GameShell.canvas.repaint();
		}
		Assets.gameArea.prepare(false);
	}

}
