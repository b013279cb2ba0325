/**
 * An RGB sprite: width by height pixels (0 is transparent) drawn offsetX/offsetY into its frame.
 * The same type also carries a set of animation frames (frames), which SpriteLoader.load fills.
 */
class Sprite {

	Sprite() {
	}

	/**
	 * A blank (all transparent) width by height sprite.
	 */
	Sprite(int width, int height) {
		// The pixels start as 0, so every pixel is transparent until one is written.
		this.width = width;
		this.height = height;
		pixels = new int[width * height];
	}

	/**
	 * Whether the frame changes face alpha (a type 5 transform), so a model it is applied to
	 * needs its own alpha values.
	 */
	boolean isTransparent(int frameId, int guard) {
		// False when this has no frames or frameId is out of range; the guard is ignored.
		TileDecoder frame = frame(frameId);
		return frame != null && frame.hasSpecialType;
	}

	/** The colour tag before a chat speaker's name in a menu option (Assets.delimiter). */
	static Text colourTag = TextFactory.create(true, "@whi@");

	static HashTable cache = new HashTable(4096);

	static int spriteLabel;

	static int widthText;

	static int zoneText;

	static int groupText;

	int height;

	int width;

	/**
	 * Draws the sprite with its frame's top-left corner at (x, y), skipping the transparent (0)
	 * pixels and cutting it to the Raster's clip.
	 */
	void draw(int x, int y) {
		// The offsets move the pixels from the frame's top-left corner to where the image sits
		// inside it.
		Bitmap.plot(pixels, width, height, x + offsetX, y + offsetY, 256, null);
	}

	static int regionFlag;

	static int refreshCount;

	int[] pixels;

	int offsetX;

	int offsetY;

	/**
	 * The colour tag before a name in the friend and ignore list options: Assets.delimiter, after
	 * which ActionHandler reads the name back.
	 */
	static Text promptPrefix = Assets.delimiter;

	static int fps;

	/**
	 * Draws message in a box in the middle of the view image area and, when show is set, puts
	 * the image on the canvas at once (the game loop is held up while a map loads).
	 */
	static void showMessage(boolean show, Buffers area, int guard, Text message) {
		// Makes the area the drawing target before the box is drawn.
		area.prepare(false);
		TextRenderer font = GameWorld.overlay;
		// 8 pixels of padding on each side of the text, and 7 above and below it.
		int width = font.measureTaggedWidth(message) + 16;
		int height = font.baseline + 14;
		// Centred in the area, e.g. a 200-wide box in a 512-wide area starts at x 156.
		int x = (area.width - width) / 2;
		int y = (area.height - height) / 2;
		Raster.fillRect(x, y, width, height, 0);
		Raster.drawRect(x, y, width, height, 0xffffff);
		font.drawTextCentered(message, area.width / 2, y + 7 + font.baseline, 0xffffff, true);
		if (!show)
			return;
		Buffers.show(area, 4, 4);
	}

	/**
	 * Draws the open options menu over the game view (Overlay.drawOptionsMenu, which draws for
	 * a dummy of 79 or more).
	 */
	static void draw(boolean guard, Object unused, int dummy, int area) {
		Overlay.drawOptionsMenu(dummy);
	}

	int stride;

	/**
	 * Draws a w by h box at (x, y) filled from this image turned by angle (2048 a turn) about
	 * the image point (anchorX, anchorY), which lands on the box centre; zoom is 256 for one
	 * image pixel a screen pixel, more to shrink the image. Only row r's span from
	 * x + lineStarts[r] for lineWidths[r] pixels is drawn, so the box can be any shape.
	 */
	void drawRotated(int x, int y, int w, int h, int anchorX, int anchorY, int angle, int zoom, int[] lineStarts, int[] lineWidths) {
		// 2048 units a turn, so e.g. angle 512 gives pi / 2.
		double radians = angle * Math.PI / 1024.0;
		// 16.16 fixed point steps through the image per screen pixel.
		int sin = (int) (Math.sin(radians) * 65536.0) * zoom / 256;
		int cos = (int) (Math.cos(radians) * 65536.0) * zoom / 256;
		int centerX = w / 2;
		int centerY = h / 2;
		// Rows and columns outside the Raster's clip are skipped, so only pixels that can show are
		// worked out.
		for (int row = 0; row < h; row++) {
			int screenY = y + row;
			if (screenY < Raster.clipTop || screenY >= Raster.clipBottom)
				continue;
			int start = lineStarts[row];
			int length = lineWidths[row];
			int dy = row - centerY;
			for (int col = start; col < start + length; col++) {
				int screenX = x + col;
				if (screenX < Raster.clipLeft || screenX >= Raster.clipRight)
					continue;
				int dx = col - centerX;
				// Turns the offset from the box centre back into the image: at angle 0 and zoom
				// 256 this is anchorX + dx and anchorY + dy.
				int imageX = anchorX + (dx * cos + dy * sin >> 16);
				int imageY = anchorY + (dy * cos - dx * sin >> 16);
				int color = 0;
				// Points outside the image write 0 and are not skipped, unlike in draw.
				if (imageX >= 0 && imageX < width && imageY >= 0 && imageY < height)
					color = pixels[imageX + imageY * width];
				Raster.pixels[screenX + screenY * Raster.width] = color;
			}
		}
	}

	/**
	 * Makes this sprite's pixels the Raster's drawing area, so that later draws paint into it.
	 */
	void refresh() {
		// Later Raster draws go into this sprite's pixels until another drawing area is set.
		Raster.setPixels(pixels, width, height);
	}

	/**
	 * The frames when this is an animation frame set (PlayerAppearance.getSprite): frame i of
	 * the set's group, each decoded over its skeleton.
	 */
	TileDecoder[] frames;

	/**
	 * Frame id of this frame set, or null when it has none.
	 */
	TileDecoder frame(int id) {
		// An id out of range and a sprite with no frames both give null, so callers need no bounds
		// check.
		if (frames == null || id < 0 || id >= frames.length)
			return null;
		return frames[id];
	}
}
