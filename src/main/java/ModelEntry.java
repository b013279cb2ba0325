/**
 * A texture, one of those the texture manager (ModelList) holds by id. Its definition file reads:
 * <pre>
 *   u16 average colour (16-bit HSL), drawn where the texture itself is not
 *   u8 opaque: 1 when no texel is transparent
 *   u8 count, count x u16 sprite group ids in the sprite archive (the first is drawn)
 *   u8 animation direction: 0 still, 1 down, 2 left, 3 up, 4 right
 *   u8 animation speed, in texels a cycle
 * </pre>
 * load builds the texels (size by size RGB, 0 transparent) from the first sprite; a sprite the
 * cache does not hold gives a flat box of the average colour.
 */
class ModelEntry {

	/** The average colour (16-bit HSL). */
	int size;

	/**
	 * Texels moved per animation cycle; animate multiplies it by the cycles passed.
	 */
	int animationSpeed;

	/** Set when the texels were fetched since the last animation pass. */
	boolean used;

	/** The texels, size by size RGB; null until loaded. */
	int[] vertices;

	/** True when no texel is transparent. */
	boolean visible;

	/**
	 * Sprite group ids from the definition; load reads only the first, and an empty array gives
	 * the flat box.
	 */
	private int[] spriteIds;

	/**
	 * Animation direction; 0, or any value above 4, leaves the texels where they are.
	 */
	private int direction;

	/** Width and height of the texels once loaded. */
	private int edge;

	/**
	 * Reads the fields in the order of the definition file, leaving the buffer just past the speed
	 * byte.
	 */
	ModelEntry(PacketBuffer buffer) {
		size = buffer.readUShort((byte) -40);
		visible = buffer.readUByte(20471) == 1;
		spriteIds = new int[buffer.readUByte(20471)];
		for (int i = 0; i < spriteIds.length; i++)
			spriteIds[i] = buffer.readUShort((byte) -40);
		direction = buffer.readUByte(20471);
		animationSpeed = buffer.readUByte(20471);
	}

	/**
	 * Builds the texels, edge by edge, from the first sprite in the sprite archive, each channel
	 * raised to the power brightness. Always true: a missing sprite gives the flat box.
	 */
	boolean load(double brightness, int edge, CacheArchive sprites) {
		// Kept for animate, which needs the edge to wrap rows and columns.
		this.edge = edge;
		int[] texels = new int[edge * edge];
		boolean drawn = false;
		// The sprite is used only when the entry names one, an archive is given and the group
		// loads; ObjectDefinition.createSnapshot is then asked for it.
		if (spriteIds.length > 0 && sprites != null && Session.tryLoadArchive(2151, spriteIds[0], sprites, 0)) {
			IndexedSprite sprite = ObjectDefinition.createSnapshot(false);
			// A sprite of zero width or height falls back to the flat box.
			if (sprite.width > 0 && sprite.height > 0) {
				for (int y = 0; y < edge; y++) {
					// Nearest-neighbour scaling, with row as the start of the source row: with
					// edge 128 and a 64 by 64 sprite, texel (x, y) reads source column x/2 of row
					// y/2.
					int row = y * sprite.height / edge * sprite.width;
					for (int x = 0; x < edge; x++) {
						// Palette index 0 stays 0, the transparent texel; other indices map
						// through the sprite's palette.
						int index = sprite.pixels[row + x * sprite.width / edge] & 0xff;
						texels[y * edge + x] = index == 0 ? 0 : sprite.palette[index];
					}
				}
				drawn = true;
			}
		}
		if (!drawn) {
			// The flat box takes the rasterizer palette's colour for the 16-bit average colour.
			int rgb = Rasterizer3D.palette()[size & 0xffff];
			for (int i = 0; i < texels.length; i++)
				texels[i] = rgb;
		}
		for (int i = 0; i < texels.length; i++) {
			int rgb = texels[i];
			// Transparent texels are left out of the brightness step.
			if (rgb == 0)
				continue;
			// Each channel c becomes (c/256)^brightness * 256, capped at 255; with brightness 0.8,
			// 128 becomes about 147.
			int r = (int) (Math.pow((double) (rgb >> 16 & 0xff) / 256D, brightness) * 256D);
			int g = (int) (Math.pow((double) (rgb >> 8 & 0xff) / 256D, brightness) * 256D);
			int b = (int) (Math.pow((double) (rgb & 0xff) / 256D, brightness) * 256D);
			rgb = (r > 255 ? 255 : r) << 16 | (g > 255 ? 255 : g) << 8 | (b > 255 ? 255 : b);
			// A colour that darkens to 0 is stored as 1, so it is not read as transparent.
			texels[i] = rgb == 0 ? 1 : rgb;
		}
		vertices = texels;
		return true;
	}

	/**
	 * Scrolls the texels by speed times cycles in the animation direction.
	 */
	void animate(int cycles) {
		// Unloaded texels and a still texture are left as they are.
		if (vertices == null || direction == 0)
			return;
		// The shift wraps within the edge: speed 3 over 50 cycles with edge 128 gives 150 % 128 =
		// 22 texels, and any multiple of the edge leaves the texels unchanged.
		int step = animationSpeed * cycles % edge;
		if (step == 0)
			return;
		// Writing into a new array means every read sees the texels as they were before this pass.
		int[] moved = new int[vertices.length];
		for (int y = 0; y < edge; y++) {
			for (int x = 0; x < edge; x++) {
				int fromX = x;
				int fromY = y;
				// Each target texel reads from a source shifted against the movement, so direction
				// 1 takes the row above and the picture moves down; every shift wraps at the edge.
				if (direction == 1)
					fromY = (y - step + edge) % edge;
				else if (direction == 2)
					fromX = (x + step) % edge;
				else if (direction == 3)
					fromY = (y + step) % edge;
				else if (direction == 4)
					fromX = (x - step + edge) % edge;
				moved[y * edge + x] = vertices[fromY * edge + fromX];
			}
		}
		vertices = moved;
	}

	/**
	 * Drops the texels; the next fetch builds them again.
	 */
	void release() {
		vertices = null;
	}
}
