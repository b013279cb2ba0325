/**
 * Holds a palette-indexed image in which each pixel byte selects an RGB entry in palette, and
 * index 0 is transparent. The stored width x height block sits at offsetX, offsetY inside a
 * fullWidth x fullHeight frame. draw adds those offsets, clips against the Raster bounds and
 * passes start offsets and row steps to plotPixels, which writes into Raster.pixels. The flips
 * mirror the pixels and recompute one offset so the block keeps its place in the frame, and expand
 * pads the pixels to the full frame with index 0.
 */
final class IndexedSprite extends Raster {

	int width;
	int height;
	byte pixels[];
	int[] palette;
	int offsetY;
	int fullHeight;
	int offsetX;
	int fullWidth;

	final void draw(int x, int y) {
		int plotX = x + offsetX;
		int plotY = y + offsetY;
		// This is the row-major index of the first plotted pixel: with Raster.width 512 and plot
		// point (10, 20) it is 10 + 20 * 512 = 10250.
		int pixelOffset = plotX + plotY * Raster.width;
		int srcOffset = 0;
		int plotHeight = height;
		int plotWidth = width;
		int pixelStep = Raster.width - plotWidth;
		int srcStep = 0;
		if (plotY < clipTop) {
			int cutTop = clipTop - plotY;
			plotHeight -= cutTop;
			plotY = clipTop;
			srcOffset += cutTop * plotWidth;
			pixelOffset += cutTop * Raster.width;
		}
		if (plotY + plotHeight > clipBottom)
			plotHeight -= (plotY + plotHeight) - clipBottom;
		// Left clipping moves both start offsets right and adds the cut to both steps. With plotX
		// -3, clipLeft 0 and width 10, seven columns are drawn and each source row still advances
		// 7 + 3 = 10 bytes.
		if (plotX < clipLeft) {
			int clipLeftAmount = clipLeft - plotX;
			plotWidth -= clipLeftAmount;
			plotX = clipLeft;
			srcOffset += clipLeftAmount;
			pixelOffset += clipLeftAmount;
			srcStep += clipLeftAmount;
			pixelStep += clipLeftAmount;
		}
		if (plotX + plotWidth > clipRight) {
			int clippedRight = (plotX + plotWidth) - clipRight;
			plotWidth -= clippedRight;
			srcStep += clippedRight;
			pixelStep += clippedRight;
		}
		// A sprite lying wholly outside the clip stops here, so plotPixels never receives a zero
		// or negative size.
		if (plotWidth <= 0 || plotHeight <= 0)
			return;
		plotPixels(Raster.pixels, pixels, palette, srcOffset, pixelOffset, plotWidth, plotHeight, pixelStep, srcStep);
	}

	final void flipVertical() {
		byte newPixels[] = new byte[width * height];
		int curPixel = 0;
		for (int i = height - 1; i >= 0; i--) {
			for (int j = 0; j < width; j++)
				newPixels[curPixel++] = pixels[j + i * width];
		}
		pixels = newPixels;
		// The block's gap below becomes its gap above: fullHeight 32, height 20 and offsetY 2 give
		// 32 - 20 - 2 = 10.
		offsetY = fullHeight - height - offsetY;
	}

	final void expand() {
		if (width == fullWidth && height == fullHeight)
			return;
		byte[] expanded = new byte[fullWidth * fullHeight];
		int curPixel = 0;
		for (int row = 0; row < height; row++) {
			for (int col = 0; col < width; col++)
				expanded[col + offsetX + (row + offsetY) * fullWidth] = pixels[curPixel++];
		}
		pixels = expanded;
		width = fullWidth;
		height = fullHeight;
		offsetX = 0;
		offsetY = 0;
	}

	/**
	 * Each shifted channel is clamped to 0..255, so red 250 shifted by 10 becomes 255. Each entry
	 * is rebuilt from the three channels only, so any bits above bit 23 are dropped.
	 */
	final void shiftColors(int rShift, int gShift, int bShift) {
		for (int i = 0; i < palette.length; i++) {
			int r = palette[i] >> 16 & 0xff;
			r += rShift;
			if (r < 0)
				r = 0;
			else if (r > 255)
				r = 255;
			int g = palette[i] >> 8 & 0xff;
			g += gShift;
			if (g < 0)
				g = 0;
			else if (g > 255)
				g = 255;
			int b = palette[i] & 0xff;
			b += bShift;
			if (b < 0)
				b = 0;
			else if (b > 255)
				b = 255;
			palette[i] = (r << 16) + (g << 8) + b;
		}
	}

	final void flipHorizontal() {
		byte newPixels[] = new byte[width * height];
		int curPixel = 0;
		for (int row = 0; row < height; row++) {
			for (int col = width - 1; col >= 0; col--)
				newPixels[curPixel++] = pixels[col + row * width];
		}
		pixels = newPixels;
		offsetX = fullWidth - width - offsetX;
	}

	final IndexedSprite copy() {
		IndexedSprite sprite = new IndexedSprite(width, height, palette.length);
		sprite.fullWidth = fullWidth;
		sprite.fullHeight = fullHeight;
		sprite.offsetX = offsetX;
		sprite.offsetY = offsetY;
		for (int i = 0; i < pixels.length; i++)
			sprite.pixels[i] = pixels[i];
		for (int i = 0; i < palette.length; i++)
			sprite.palette[i] = palette[i];
		return sprite;
	}

	private static final void plotPixels(int dstPixels[], byte srcPixels[], int palette[], int srcOffset, int destOffset, int destWidth,
			int destHeight, int destStep, int srcStep) {
		// Both loop counts run up from a negative value to 0. Each row draws width >> 2 groups of
		// four pixels, then width & 3 single pixels, so width 7 gives one group and three singles.
		// Index 0 leaves the destination pixel unchanged, and & 0xff turns bytes 128..255 into
		// positive palette indexes.
		int widthStep = -(destWidth >> 2);
		int widthRemainder = -(destWidth & 3);
		for (int row = -destHeight; row < 0; row++) {
			for (int i = widthStep; i < 0; i++) {
				byte index = srcPixels[srcOffset++];
				if (index != 0)
					dstPixels[destOffset++] = palette[index & 0xff];
				else
					destOffset++;
				index = srcPixels[srcOffset++];
				if (index != 0)
					dstPixels[destOffset++] = palette[index & 0xff];
				else
					destOffset++;
				index = srcPixels[srcOffset++];
				if (index != 0)
					dstPixels[destOffset++] = palette[index & 0xff];
				else
					destOffset++;
				index = srcPixels[srcOffset++];
				if (index != 0)
					dstPixels[destOffset++] = palette[index & 0xff];
				else
					destOffset++;
			}
			for (int i = widthRemainder; i < 0; i++) {
				byte index = srcPixels[srcOffset++];
				if (index != 0)
					dstPixels[destOffset++] = palette[index & 0xff];
				else
					destOffset++;
			}
			destOffset += destStep;
			srcOffset += srcStep;
		}
	}

	IndexedSprite() {
	}

	private IndexedSprite(int width, int height, int paletteSize) {
		this.width = fullWidth = width;
		this.height = fullHeight = height;
		offsetX = offsetY = 0;
		pixels = new byte[width * height];
		palette = new int[paletteSize];
	}
}
