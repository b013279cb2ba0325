/**
 * An RGB sprite (item icons, interface sprites, minimap icons): width by height pixels, 0 being
 * transparent, placed offsetX/offsetY inside a maxWidth by maxHeight frame.
 */
class Bitmap {

	Bitmap() {
	}

	/**
	 * A blank (all transparent) width by height bitmap filling its frame.
	 */
	Bitmap(int width, int height) {
		// The frame equals the bitmap and the offsets stay 0, so draw places it exactly at (x, y).
		this.width = maxWidth = width;
		this.height = maxHeight = height;
		pixels = new int[width * height];
	}

	/**
	 * Like draw, but each pixel is blended over the destination with weight alpha/256.
	 */
	void drawAlpha(int x, int y, int alpha) {
		// plot draws an alpha of 256 or more opaque; 128 gives an even mix with what lies below.
		plot(pixels, width, height, x + offsetX, y + offsetY, alpha, null);
	}

	/**
	 * Draws the bitmap with its frame's top-left corner at (x, y), skipping transparent pixels.
	 */
	void draw(int x, int y) {
		plot(pixels, width, height, x + offsetX, y + offsetY, 256, null);
	}

	int maxWidth;

	int maxHeight;

	int offsetX;

	int offsetY;

	int height;

	int width;

	int[] pixels;

	/**
	 * Like draw, but only where the mask, lying at the Raster's origin, has a transparent (0)
	 * pixel; the minimap background's transparent hole keeps icons inside the map.
	 */
	void drawMasked(IndexedSprite mask, int x, int y) {
		plot(pixels, width, height, x + offsetX, y + offsetY, 256, mask);
	}

	/**
	 * Draws the width by height pixels (0 transparent) with their top-left corner at (x, y), cut to
	 * the Raster's clip; alpha 256 or more writes them as they are. Sprite.draw shares it.
	 */
	static void plot(int[] pixels, int width, int height, int x, int y, int alpha, IndexedSprite mask) {
		// dest starts at the unclipped corner, and each clip step below moves dest and src
		// together.
		int dest = x + y * Raster.width;
		int src = 0;
		int w = width;
		int h = height;
		int destStep = Raster.width - w;
		int srcStep = 0;
		// Top clip: a y that is 3 above clipTop drops 3 rows, which skips 3 * w source pixels and
		// 3 raster rows.
		if (y < Raster.clipTop) {
			int cut = Raster.clipTop - y;
			h -= cut;
			y = Raster.clipTop;
			src += cut * w;
			dest += cut * Raster.width;
		}
		// A bottom clip only shortens h, because rows are read in order from the top.
		if (y + h > Raster.clipBottom)
			h -= y + h - Raster.clipBottom;
		// Left and right clips shorten every row, so srcStep and destStep grow by the pixels
		// skipped on each row.
		if (x < Raster.clipLeft) {
			int cut = Raster.clipLeft - x;
			w -= cut;
			x = Raster.clipLeft;
			src += cut;
			dest += cut;
			srcStep += cut;
			destStep += cut;
		}
		if (x + w > Raster.clipRight) {
			int cut = x + w - Raster.clipRight;
			w -= cut;
			srcStep += cut;
			destStep += cut;
		}
		// A bitmap wholly outside the clip ends with w or h at 0 or below and draws nothing.
		if (w <= 0 || h <= 0)
			return;
		int[] target = Raster.pixels;
		for (int row = 0; row < h; row++) {
			for (int col = 0; col < w; col++) {
				int color = pixels[src++];
				// x + col and y + row are the raster coordinates after clipping, so the mask is
				// tested where the pixel lands.
				if (color != 0 && (mask == null || isHole(mask, x + col, y + row))) {
					if (alpha >= 256)
						target[dest] = color;
					else
						target[dest] = Raster.blend(target[dest], color, alpha);
				}
				dest++;
			}
			// Moves dest to the first column of the next row, and moves src past that row's
			// clipped pixels.
			dest += destStep;
			src += srcStep;
		}
	}

	private static boolean isHole(IndexedSprite mask, int x, int y) {
		// Pixels outside the mask's bounds count as no hole, so nothing draws beyond the mask.
		x -= mask.offsetX;
		y -= mask.offsetY;
		if (x < 0 || y < 0 || x >= mask.width || y >= mask.height)
			return false;
		return mask.pixels[x + y * mask.width] == 0;
	}
}
