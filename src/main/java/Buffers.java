/**
 * An off-screen image: width by height RGB pixels that the Raster draws into once prepare has
 * bound them, shown on the component's Graphics with drawTo. ProducerFactory.create makes one.
 */
class Buffers {

	int[] pixels;

	int width;

	int height;

	private java.awt.Component component;

	private java.awt.Image image;

	Buffers(java.awt.Component component, int width, int height) {
		this.component = component;
		this.width = width;
		this.height = height;
		// Rows lie one after another, so pixel (x, y) is at index y * width + x.
		pixels = new int[width * height];
		// The image reads straight from pixels, so whatever the Raster writes shows at the next
		// drawTo.
		java.awt.image.DirectColorModel model = new java.awt.image.DirectColorModel(24, 0xff0000, 0xff00, 0xff);
		java.awt.image.DataBufferInt buffer = new java.awt.image.DataBufferInt(pixels, pixels.length);
		// The scanline stride is width, which matches the row layout of pixels.
		java.awt.image.WritableRaster raster = java.awt.image.Raster.createPackedRaster(buffer, width, height, width, model.getMasks(), null);
		image = new java.awt.image.BufferedImage(model, raster, false, null);
	}

	static int unitText;

	/** The German wording of PacketBuffer.mirrorText (a locked account). */
	static Text mirrorText = TextFactory.create(true, "Konto gesperrt)1 da wir einen Diebstahl vermuten)3");

	static int infoText;

	static Cache primaryCache = new Cache();

	static Cache secondaryCache = new Cache();

	static int centerChunkX;


	/**
	 * Makes these pixels the Raster's drawing area, with the clip over all of them.
	 */
	void prepare(boolean guard) {
		Raster.setPixels(pixels, width, height);
	}

	/**
	 * Draws the image with its top-left corner at (x, y).
	 */
	void drawTo(int x, byte guard, java.awt.Graphics graphics, int y) {
		// component is passed as the ImageObserver.
		graphics.drawImage(image, x, y, component);
	}

	/**
	 * Draws area's image at (x, y) on the game canvas; if that fails a repaint is asked for instead.
	 */
	static void show(Buffers area, int x, int y) {
		try {
			// getGraphics gives null while the canvas is not displayable. Any exception, including
			// a null Graphics reaching drawImage, falls back to a repaint.
			area.drawTo(x, (byte) 88, GameShell.canvas.getGraphics(), y);
		} catch (Exception e) {
			// repaint asks AWT to redraw later instead of drawing now.
			GameShell.canvas.repaint();
		}
	}
}
