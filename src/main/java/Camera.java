/**
 * Holds shared canvas, archive and camera state, formats item amounts for slot labels, and starts
 * sidebar frames. formatAmount picks one of three forms by size. refresh makes the sidebar image
 * the Raster target and draws its background, so later sidebar drawing lands on that image.
 */
class Camera {

	static java.awt.Canvas canvas;

	/**
	 * An item amount as drawn on its slot: in full below 100000, in thousands with K below
	 * 10000000, else in millions with M.
	 */
	static Text formatAmount(byte guard, int amount) {
		// Examples: 99999 prints in full, 250000 gives 250K, and 12345678 gives 12M. Integer
		// division drops the remainder.
		if (amount < 100000)
			return ModelLoader.toText(22978, amount);
		if (amount < 10000000)
			return TextFactory.create(true, amount / 1000 + "K");
		return TextFactory.create(true, amount / 1000000 + "M");
	}



	/** The German wording of TerrainRenderer.activeTitle (after a disabled account). */
	static Text titleText = TextFactory.create(true, "Details finden Sie in Ihrem Nachrichten)2Center)3");

	static int viewText;

	static int modeText;

	static int renderText;

	static java.awt.Component component;

	static int minimapAngle;

	static boolean redrawTabs;

	static CacheArchive configArchive;

	static int centerChunkY;

	/**
	 * Starts a sidebar frame: the sidebar image becomes the drawing area, with the inventory
	 * background drawn over it.
	 */
	static void refresh(int guard) {
		Views.primaryView.prepare(false);
		TextFields.modelCache.draw(0, 0);
	}


	static int[][] tileLight;

	static int posX;

}
