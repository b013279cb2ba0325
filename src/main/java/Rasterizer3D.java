/**
 * The 3D drawing state: the sine and cosine tables (2048 steps a turn, scaled by 65536), the
 * projection centre, and the palette that turns 16-bit HSL colours into RGB.
 *
 * Stand-in: the triangle rasterizer here is a plain one. It fills each triangle with one flat
 * colour into the Raster pixels (inside the Raster clip box), optionally blended by an alpha; it
 * has no texturing, no Gouraud interpolation and no depth buffer (Model.render sorts its faces
 * back to front instead).
 */
class Rasterizer3D {

	/**
	 * sine[i] and cosine[i] are the sine and cosine of i 2048ths of a turn, times 65536 and
	 * truncated, so cosine[0] is 65536. Indexes must lie in 0..2047, so an angle is wrapped first,
	 * for example with & 2047.
	 */
	static int[] sine;

	static int[] cosine;

	/** The screen point that the view axis goes through; projection divides by depth from it. */
	static int centerX;

	static int centerY;

	/** True while a caller has set its own centre; resetCenter falls back to the clip box centre. */
	private static boolean centerSet;

	static {
		sine = new int[2048];
		cosine = new int[2048];
		for (int i = 0; i < 2048; i++) {
			// The step constant is a 2048th of a full turn, in radians.
			sine[i] = (int) (65536D * Math.sin((double) i * 0.0030679614999999999D));
			cosine[i] = (int) (65536D * Math.cos((double) i * 0.0030679614999999999D));
		}
		// Builds the default palette, at brightness 0.8, only when no table exists yet, so a table
		// set earlier survives class loading.
		if (Rasterizer.colors == null)
			Rasterizer.colors = buildPalette(0.80000000000000004D);
	}

	/**
	 * Centres projection on the middle of the current Raster clip box.
	 */
	static void resetCenter() {
		// Takes integer halves of the current clip: 0..512 by 0..334 gives (256, 167). It reads
		// the clip as it is now, so the clip must be set first.
		centerX = (Raster.clipLeft + Raster.clipRight) / 2;
		centerY = (Raster.clipTop + Raster.clipBottom) / 2;
		centerSet = false;
	}

	/**
	 * Centres projection on the pixel (x, y) of the Raster.
	 */
	static void setCenter(int x, int y) {
		centerX = x;
		centerY = y;
		centerSet = true;
	}

	/**
	 * Makes sure a centre is set: the clip box centre unless a caller chose one.
	 */
	static void ensureCenter() {
		// After resetCenter runs, centerSet stays false, so each later call here follows the
		// current clip again.
		if (!centerSet)
			resetCenter();
	}

	/**
	 * Builds the 65536-entry HSL to RGB table. An HSL colour packs hue in bits 10..15 (64 steps),
	 * saturation in bits 7..9 (8 steps) and lightness in bits 0..6 (128 steps). Each RGB channel is
	 * raised to the power brightness, so a smaller brightness gives a lighter picture.
	 */
	static int[] buildPalette(double brightness) {
		int[] palette = new int[65536];
		// index counts up in loop order with hue outermost, so entry hue << 10 | saturation << 7 |
		// lightness holds that colour. For example, hue 1 with saturation 0 and lightness 0 is
		// entry 1024.
		int index = 0;
		for (int hueStep = 0; hueStep < 64; hueStep++) {
			// Hue and saturation take the middle of their band, 1/128 and 1/16 above the band's
			// start; lightness starts at 0.
			double hue = (double) hueStep / 64D + 0.0078125D;
			for (int satStep = 0; satStep < 8; satStep++) {
				double saturation = (double) satStep / 8D + 0.0625D;
				for (int lightStep = 0; lightStep < 128; lightStep++) {
					double lightness = (double) lightStep / 128D;
					double red = lightness;
					double green = lightness;
					double blue = lightness;
					if (saturation != 0.0D) {
						// This is the usual HSL formula: q is the highest channel value and p the
						// lowest. Lightness 0.5 with saturation 0.5 gives q 0.75 and p 0.25.
						double q = lightness < 0.5D ? lightness * (1.0D + saturation)
								: (lightness + saturation) - lightness * saturation;
						double p = 2D * lightness - q;
						// Red reads the hue a third of a turn ahead and blue a third behind;
						// hueChannel wraps the shifted value back into 0..1.
						red = hueChannel(p, q, hue + 0.33333333333333331D);
						green = hueChannel(p, q, hue);
						blue = hueChannel(p, q, hue - 0.33333333333333331D);
					}
					// Scaling by 256 turns 1.0 into 256, hence the caps at 255. A power below 1
					// lifts the mid tones: 0.5 becomes 0.5^0.8 ≈ 0.574, giving channel 147 instead
					// of 128.
					int r = (int) (Math.pow(red, brightness) * 256D);
					int g = (int) (Math.pow(green, brightness) * 256D);
					int b = (int) (Math.pow(blue, brightness) * 256D);
					if (r > 255)
						r = 255;
					if (g > 255)
						g = 255;
					if (b > 255)
						b = 255;
					// Packed as 0xRRGGBB, with red in bits 16..23.
					int rgb = (r << 16) + (g << 8) + b;
					// 0 is kept for "draw nothing" in sprites, so black becomes 1.
					if (rgb == 0)
						rgb = 1;
					palette[index++] = rgb;
				}
			}
		}
		return palette;
	}

	private static double hueChannel(double p, double q, double t) {
		// One wrap is enough, since the shifted hues stay between about -0.33 and 1.33. The value
		// then rises from p to q over the first sixth, holds at q up to a half, falls back to p by
		// two thirds, and stays at p.
		if (t < 0.0D)
			t++;
		if (t > 1.0D)
			t--;
		if (6D * t < 1.0D)
			return p + (q - p) * 6D * t;
		if (2D * t < 1.0D)
			return q;
		if (3D * t < 2D)
			return p + (q - p) * (0.66666666666666663D - t) * 6D;
		return p;
	}

	/**
	 * The HSL to RGB table, built on first use.
	 */
	static int[] palette() {
		// Repeats the check of the static block, so a table cleared to null is rebuilt at
		// brightness 0.8.
		if (Rasterizer.colors == null)
			Rasterizer.colors = buildPalette(0.80000000000000004D);
		return Rasterizer.colors;
	}

	/**
	 * Rebuilds the palette for a new brightness (0.9 darkest .. 0.6 lightest).
	 */
	static void setBrightness(double brightness) {
		// Allocates and fills a new 65536-entry table on every call; code still holding the old
		// array keeps the old colours.
		Rasterizer.colors = buildPalette(brightness);
	}

	/** Whether the triangle (x1, y1), (x2, y2), (x3, y3), its edges included, holds the point (x, y). */
	static boolean contains(int x, int y, int x1, int y1, int x2, int y2, int x3, int y3) {
		// Each d is a cross product that tells which side of one edge the point lies on; long
		// keeps large coordinates from overflowing. The point is inside when the signs never mix
		// strictly, so either winding order works. Triangle (0,0), (10,0), (0,10) with point (1,1)
		// gives 10, 80 and 10, so the point is inside.
		long d1 = (long) (x - x2) * (y1 - y2) - (long) (x1 - x2) * (y - y2);
		long d2 = (long) (x - x3) * (y2 - y3) - (long) (x2 - x3) * (y - y3);
		long d3 = (long) (x - x1) * (y3 - y1) - (long) (x3 - x1) * (y - y1);
		return !((d1 < 0 || d2 < 0 || d3 < 0) && (d1 > 0 || d2 > 0 || d3 > 0));
	}

	/**
	 * Fills the triangle (x1, y1), (x2, y2), (x3, y3) with one RGB colour, clipped to the Raster
	 * clip box. alpha 0 is opaque; 1..255 lets that much of the pixel behind show through.
	 */
	static void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3, int rgb, int alpha) {
		int[] pixels = Raster.pixels;
		// With no bound buffer there is nothing to draw into.
		if (pixels == null)
			return;
		// sort the corners by y
		if (y2 < y1) {
			int t = y1; y1 = y2; y2 = t;
			t = x1; x1 = x2; x2 = t;
		}
		if (y3 < y1) {
			int t = y1; y1 = y3; y3 = t;
			t = x1; x1 = x3; x3 = t;
		}
		if (y3 < y2) {
			int t = y2; y2 = y3; y3 = t;
			t = x2; x2 = x3; x3 = t;
		}
		// A flat triangle covers no rows, and returning here also keeps y3 - y1 from being a zero
		// divisor below.
		if (y1 == y3)
			return;
		// Rows run from y1 up to but not including y3, cut to the clip. Of two triangles that meet
		// at a row boundary, only the lower one paints that row.
		int top = y1 < Raster.clipTop ? Raster.clipTop : y1;
		int bottom = y3 > Raster.clipBottom ? Raster.clipBottom : y3;
		for (int y = top; y < bottom; y++) {
			// the long edge runs y1..y3, the short ones y1..y2 and y2..y3
			int xa = x1 + (int) ((long) (x3 - x1) * (y - y1) / (y3 - y1));
			int xb;
			// Above y2 the first short edge applies, and there y2 > y1, so its divisor is never
			// zero; from y2 on, the second short edge applies.
			if (y < y2)
				xb = x1 + (int) ((long) (x2 - x1) * (y - y1) / (y2 - y1));
			else if (y3 != y2)
				xb = x2 + (int) ((long) (x3 - x2) * (y - y2) / (y3 - y2));
			else
				xb = x2;
			// The long edge may lie on either side, so the span is put in order.
			if (xa > xb) {
				int t = xa; xa = xb; xb = t;
			}
			// Clamps the span to the clip. A span wholly outside the clip ends with xa >= xb and
			// draws nothing; xb is exclusive, like clipRight.
			if (xa < Raster.clipLeft)
				xa = Raster.clipLeft;
			if (xb > Raster.clipRight)
				xb = Raster.clipRight;
			int index = y * Raster.width + xa;
			if (alpha == 0) {
				for (int x = xa; x < xb; x++)
					pixels[index++] = rgb;
			} else {
				// Here keep is the new colour's share and alpha is the share of the pixel behind,
				// the reverse of Raster.blend; the colour's products are worked out once per row.
				// 0xff0000 over 0x0000ff at alpha 64 gives 0xbf003f.
				int keep = 256 - alpha;
				int rb = (rgb & 0xff00ff) * keep;
				int g = (rgb & 0xff00) * keep;
				for (int x = xa; x < xb; x++) {
					int behind = pixels[index];
					pixels[index++] = ((rb + (behind & 0xff00ff) * alpha & 0xff00ff00)
							+ (g + (behind & 0xff00) * alpha & 0xff0000)) >>> 8;
				}
			}
		}
	}
}
