/**
 * The shell's own loading screen, drawn with the window toolkit's font before the client's fonts
 * are loaded: a bar with the progress and a text, in the middle of the window or over the title
 * image. Leaving game state 0 closes it (Overlay.setGameState), which drops its image and font.
 */
class LoadingScreen {

	/**
	 * Made on the first draw and kept between draws; close drops it, so the next draw makes a new
	 * one.
	 */
	private static java.awt.Image image;

	private static java.awt.Font font;

	/**
	 * Draws the bar at percent (0..100) with text on the canvas; the background is the title
	 * image when there is one, else black.
	 */
	static void draw(int percent, String text, Buffers background) {
		java.awt.Component canvas = GameShell.canvas;
		if (image == null) {
			image = canvas.createImage(GameShell.WIDTH, GameShell.HEIGHT);
			font = new java.awt.Font("Helvetica", java.awt.Font.BOLD, 13);
		}
		// createImage gives null while the canvas cannot be displayed; nothing is drawn then, and
		// the next call tries again.
		if (image == null)
			return;
		java.awt.Graphics g = image.getGraphics();
		g.setColor(java.awt.Color.black);
		g.fillRect(0, 0, GameShell.WIDTH, GameShell.HEIGHT);
		if (background != null)
			background.drawTo(0, (byte) 88, g, 0);
		// The bar's box is 304 by 34 pixels, centred on the window: x is half the width less 152.
		int x = GameShell.WIDTH / 2 - 152;
		int y = GameShell.HEIGHT / 2 - 18;
		java.awt.Color red = new java.awt.Color(140, 17, 17);
		g.setColor(red);
		g.drawRect(x, y, 303, 33);
		// percent * 3 fills up to 300 pixels inside the 2-pixel border: 50 percent fills 150 red
		// and the next line blacks out the other 150.
		g.fillRect(x + 2, y + 2, percent * 3, 30);
		g.setColor(java.awt.Color.black);
		g.fillRect(x + 2 + percent * 3, y + 2, 300 - percent * 3, 30);
		g.setFont(font);
		g.setColor(java.awt.Color.white);
		java.awt.FontMetrics metrics = g.getFontMetrics();
		// The text is centred by its measured width and its baseline sits 22 pixels below the
		// box's top.
		g.drawString(text, GameShell.WIDTH / 2 - metrics.stringWidth(text) / 2, y + 22);
		g.dispose();
		// The finished image is copied to the canvas in one call; if that fails, a repaint is
		// asked for instead.
		try {
			java.awt.Graphics graphics = canvas.getGraphics();
			graphics.drawImage(image, 0, 0, null);
			graphics.dispose();
		} catch (Exception e) {
			canvas.repaint();
		}
	}

	static void close(int guard) {
		// Both are dropped together, so the next draw makes them again.
		image = null;
		font = null;
	}
}
