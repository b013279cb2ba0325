/**
 * Paints a vertical scrollbar with Raster in four fixed colours. draw places two 16-pixel end
 * boxes and fills the track between them, then sizes and places the thumb from the scroll values.
 * drawBox gives every box light top and left edges and dark bottom and right edges.
 */
class ScrollbarDrawer {

	private static final int TRACK_COLOR = 0x23201b;

	private static final int THUMB_COLOR = 0x4d4233;

	private static final int LIGHT_COLOR = 0x766654;

	private static final int DARK_COLOR = 0x332d25;

	/**
	 * Draws a 16 pixel wide scrollbar at (x, y), height pixels tall, for content scrollHeight
	 * tall scrolled down by position: a button box at each end, the track between and on it a
	 * thumb as long as the visible share of the content.
	 */
	static void draw(int position, int scrollHeight, int guard, int x, int height, int y) {
		drawBox(x, y, 16, 16);
		drawBox(x, y + height - 16, 16, 16);
		int track = height - 32;
		Raster.fillRect(x, y + 16, 16, track, TRACK_COLOR);
		int thumb = track;
		int offset = 0;
		if (scrollHeight > height) {
			// The thumb is the track scaled by visible over total: track 100, height 132 and
			// scrollHeight 264 give 50, never under 8.
			thumb = track * height / scrollHeight;
			if (thumb < 8)
				thumb = 8;
			// The free track is spread over the scroll range, so position 66 of 132 with 50 free
			// gives 25. Content that fits leaves the thumb filling the track at offset 0.
			offset = (track - thumb) * position / (scrollHeight - height);
		}
		drawBox(x, y + 16 + offset, 16, thumb);
	}

	private static void drawBox(int x, int y, int w, int h) {
		Raster.fillRect(x, y, w, h, THUMB_COLOR);
		Raster.drawHorizontalLine(x, y, w, LIGHT_COLOR);
		Raster.fillRect(x, y, 1, h, LIGHT_COLOR);
		Raster.drawHorizontalLine(x, y + h - 1, w, DARK_COLOR);
		Raster.fillRect(x + w - 1, y, 1, h, DARK_COLOR);
	}
}
