/**
 * Builds and keeps the title screen image: loadTitle does the work once and returns early after
 * that, leaving titleScreen for drawing code.
 */
class FieldsDb {

	static Text titleMarker;

	/**
	 * The title screen image: the title background with the logo over it, made once by
	 * loadTitle.
	 */
	static Buffers titleScreen;

	/**
	 * Builds the title screen image for the component: the JPEG background from the title
	 * archive (a flat box when the cache lacks it) and the logo sprite, centred near the top.
	 */
	static void loadTitle(CacheArchive titleArchive, int guard, java.awt.Component component, CacheArchive spriteArchive) {
		if (titleScreen != null)
			return;
		Buffers screen = ProducerFactory.create(component, (byte) 123, GameShell.HEIGHT, GameShell.WIDTH);
		byte[] jpeg = null;
		// A missing title group (index below 0) leaves jpeg null, so the placeholder fill below is
		// used.
		int groupId = titleArchive.indexOfName(MarkerData.titleFile, (byte) 72);
		if (groupId >= 0)
			jpeg = titleArchive.getFileBytes(titleArchive.findFileIndex(TitleScreen.groupName, groupId, (byte) 124), 5, groupId);
		java.awt.image.BufferedImage image = null;
		if (jpeg != null) {
			try {
				// ImageIO.read gives null when no reader fits and throws on damaged data; both end
				// in the placeholder fill.
				image = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(jpeg));
			} catch (java.io.IOException e) {
				image = null;
			}
		}
		if (image != null)
			image.getRGB(0, 0, Math.min(GameShell.WIDTH, image.getWidth()), Math.min(GameShell.HEIGHT, image.getHeight()), screen.pixels, 0, GameShell.WIDTH);
		else
			Raster.fillRect(0, 0, GameShell.WIDTH, GameShell.HEIGHT, Assets.PLACEHOLDER_COLOR);
		// getRGB yields ARGB; the mask drops the alpha so every pixel, also from the fill, is
		// plain RGB.
		for (int i = 0; i < screen.pixels.length; i++)
			screen.pixels[i] &= 0xffffff;
		Sprite logo = Assets.loadSprite(PathFinder.logoName, spriteArchive, TitleScreen.groupName, guard);
		// Centred on x 382: a 200-wide logo starts at 282.
		logo.draw(382 - logo.width / 2, 18);
		// Set last, so a failure above leaves titleScreen null and the next call builds it again.
		titleScreen = screen;
	}
}
