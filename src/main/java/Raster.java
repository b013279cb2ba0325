/**
 * The 2D drawing area: one int[] RGB pixel buffer (row-major, width by height) that everything
 * draws into, with a clip box. clipLeft/clipTop are inclusive, clipRight/clipBottom exclusive.
 * The fonts and palette sprites extend it to share these statics.
 */
class Raster {

	/**
	 * Clips drawing to the box from (left, top) up to, not including, (right, bottom); the box is
	 * cut to the buffer.
	 */
	static void setClip(int left, int top, int right, int bottom) {
		// Only the edges that lie past the buffer are cut: setClip(-5, 10, 800, 50) on a 765 by
		// 503 buffer keeps (0, 10, 765, 50). A box whose right edge is not past its left is kept
		// as it is, and the fills and lines then draw nothing.
		if (left < 0)
			left = 0;
		if (top < 0)
			top = 0;
		if (right > width)
			right = width;
		if (bottom > height)
			bottom = height;
		clipLeft = left;
		clipTop = top;
		clipRight = right;
		clipBottom = bottom;
	}

	static int clipLeft;

	static int clipRight;

	static int clipTop;

	static int clipBottom;

	static int height;

	/**
	 * Makes the given buffer the drawing area and clears the clip to the whole of it.
	 */
	static void setPixels(int[] buffer, int w, int h) {
		// The array is kept, not copied, so drawing lands in the caller's buffer, which must hold
		// at least w * h ints. The clip is reset because an old box may not fit the new size.
		pixels = buffer;
		width = w;
		height = h;
		setClip(0, 0, w, h);
	}

	static void fillRect(int x, int y, int w, int h, int color) {
		// OPAQUE makes plot store the colour unblended; the clipping is the same as for the
		// blended fill.
		fillRectAlpha(x, y, w, h, color, OPAQUE);
	}

	/**
	 * Draws the one-pixel outline of the w by h box at (x, y).
	 */
	static void drawRect(int x, int y, int w, int h, int color) {
		// The sides run the full height, so each corner pixel is written twice. That is harmless
		// only when the colour is opaque, which is why drawRectAlpha shortens its sides.
		drawHorizontalLine(x, y, w, color);
		drawHorizontalLine(x, y + h - 1, w, color);
		drawVerticalLine(x, y, h, color);
		drawVerticalLine(x + w - 1, y, h, color);
	}

	/**
	 * Row length of pixels: the point (x, y) is at index x + y * width.
	 */
	static int width;

	static int[] pixels;

	/**
	 * Clears the clip to the whole drawing area.
	 */
	static void resetClip() {
		// Gives the same box as setClip(0, 0, width, height).
		clipLeft = 0;
		clipTop = 0;
		clipRight = width;
		clipBottom = height;
	}

	static void drawHorizontalLine(int x, int y, int length, int color) {
		drawHorizontalLineAlpha(x, y, length, color, OPAQUE);
	}

	private static void drawVerticalLine(int x, int y, int length, int color) {
		drawVerticalLineAlpha(x, y, length, color, OPAQUE);
	}

	/**
	 * Blacks out the whole drawing area, whatever the clip.
	 */
	static void clear() {
		// Runs over width * height entries and ignores the clip box, so it also blanks the area
		// outside the clip.
		int size = width * height;
		for (int i = 0; i < size; i++)
			pixels[i] = 0;
	}

	/**
	 * The outline of drawRect blended over the existing pixels; alpha runs from 0 (invisible) to
	 * 256 (opaque).
	 */
	static void drawRectAlpha(int x, int y, int w, int h, int color, int alpha) {
		drawHorizontalLineAlpha(x, y, w, color, alpha);
		// With h 1, the bottom edge would be the top row again and would blend that row twice.
		if (h > 1)
			drawHorizontalLineAlpha(x, y + h - 1, w, color, alpha);
		// The sides skip the corner rows already drawn. For w 4 and h 5 at (0, 0), rows 0 and 4
		// are drawn across, and rows 1 to 3 only at x 0 and x 3. With h 2, the two rows are the
		// whole outline.
		if (h >= 3) {
			drawVerticalLineAlpha(x, y + 1, h - 2, color, alpha);
			drawVerticalLineAlpha(x + w - 1, y + 1, h - 2, color, alpha);
		}
	}

	/**
	 * fillRect blended over the existing pixels; alpha runs from 0 (invisible) to 256 (opaque).
	 */
	static void fillRectAlpha(int x, int y, int w, int h, int color, int alpha) {
		// Each side is cut to the clip box. A rectangle wholly outside the box ends with w or h at
		// zero or less, and the loops then run no times.
		if (x < clipLeft) {
			w -= clipLeft - x;
			x = clipLeft;
		}
		if (y < clipTop) {
			h -= clipTop - y;
			y = clipTop;
		}
		if (x + w > clipRight)
			w = clipRight - x;
		if (y + h > clipBottom)
			h = clipBottom - y;
		// step jumps from the end of one row's span to the start of the next: width 765 and w 100
		// give a step of 665.
		int step = width - w;
		int index = x + y * width;
		// row and col only count up to 0; index alone tracks the pixel.
		for (int row = -h; row < 0; row++) {
			for (int col = -w; col < 0; col++)
				plot(index++, color, alpha);
			index += step;
		}
	}

	private static void drawHorizontalLineAlpha(int x, int y, int length, int color, int alpha) {
		// A row outside the clip draws nothing. Otherwise the span is cut at both ends, and a
		// length of zero or less after cutting draws nothing.
		if (y < clipTop || y >= clipBottom)
			return;
		if (x < clipLeft) {
			length -= clipLeft - x;
			x = clipLeft;
		}
		if (x + length > clipRight)
			length = clipRight - x;
		int index = x + y * width;
		for (int i = 0; i < length; i++)
			plot(index + i, color, alpha);
	}

	private static void drawVerticalLineAlpha(int x, int y, int length, int color, int alpha) {
		// Cuts the line the same way as the horizontal line, but along y; each step adds width to
		// move one row down.
		if (x < clipLeft || x >= clipRight)
			return;
		if (y < clipTop) {
			length -= clipTop - y;
			y = clipTop;
		}
		if (y + length > clipBottom)
			length = clipBottom - y;
		int index = x + y * width;
		for (int i = 0; i < length; i++)
			plot(index + i * width, color, alpha);
	}

	/**
	 * The alpha that writes the colour as it is, without blending (the plain fills and lines).
	 */
	private static final int OPAQUE = -1;

	private static void plot(int index, int color, int alpha) {
		// OPAQUE (-1) lies outside the 0..256 range of real alphas, so it selects the plain store.
		// Alpha 256 still goes through blend and gives the colour.
		pixels[index] = alpha == OPAQUE ? color : blend(pixels[index], color, alpha);
	}

	/**
	 * color weighed by alpha/256 plus dest weighed by the rest; red and blue share one multiply.
	 */
	static int blend(int dest, int color, int alpha) {
		// Red and blue sit 16 bits apart, and each weighted sum stays below 2^16, so one multiply
		// handles both. The masks keep each lane's high byte, and >>> 8 shifts them down without
		// sign fill. Red 0xff0000 over blue 0x0000ff at alpha 128 gives 0x7f807f80, masked to
		// 0x7f007f00, giving 0x7f007f.
		int rest = 256 - alpha;
		return ((color & 0xff00ff) * alpha + (dest & 0xff00ff) * rest & 0xff00ff00)
				+ ((color & 0xff00) * alpha + (dest & 0xff00) * rest & 0xff0000) >>> 8;
	}
}
