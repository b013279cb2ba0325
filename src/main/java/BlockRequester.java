/**
 * Queues disk-store reads for a worker through the shared Engine.actionQueue, and builds cached 32
 * by 32 inventory pictures of items. request takes the queue's lock and scans the queue for an
 * identical waiting read before adding a new one. getItemSprite first looks in itemSprites. On a
 * miss it points the global Raster at a new bitmap, renders the item's model and processes the
 * pixels in two passes. It then restores every Raster and Rasterizer3D setting it changed before
 * caching the result.
 */
class BlockRequester {

	static int angle;

	static int[] offsetsY;

	static int cameraPitch;

	/**
	 * Queues a read of group id of the archive's disk store for the disk worker, which hands the
	 * bytes (null when absent) to owner.onBlockReceived. A read already waiting is not queued
	 * twice.
	 */
	static void request(ArchiveTable table, int id, int guard, StringTable owner) {
		// The lock covers both the duplicate scan and the add, so two threads cannot both find no
		// match and queue the same read twice.
		synchronized (Engine.actionQueue) {
			// A match needs the same type 2, id, table and owner, so a waiting write of type 0
			// does not stop a read from being queued.
			for (Action queued = Engine.actionQueue.first(0); queued != null; queued = Engine.actionQueue.next(0))
				if (queued.type == 2 && queued.id == id && queued.target == table && queued.source == owner)
					return;
			Action action = new Action();
			action.type = 2;
			action.id = id;
			action.target = table;
			action.source = owner;
			Engine.actionQueue.add(action, 0);
		}
		// Reached only when a new read was queued, because the duplicate return above skips it.
		TerrainRenderer.resetTimer((byte) 102);
	}

	static Text[] entries;

	/** Item pictures by item id, amount and whether outlined. */
	static Cache itemSprites = new Cache(100);

	/**
	 * The 32 by 32 inventory picture of an item: its model drawn at the item's zoom, turns and
	 * offsets, with a one-pixel outline (in outline when it is not 0, dark otherwise), a shadow
	 * to the lower right, and the amount in yellow for stackable items or amounts other than 1.
	 * null while the model is not loaded yet.
	 */
	static Bitmap getItemSprite(int amount, int outline, int id, int guard) {
		// Amount sits from bit 17 up and the outline flag at bit 16, so id must stay below 65536
		// to keep keys apart. For example, id 995, amount 3 and outline 0 give 393216 + 995 =
		// 394211.
		long key = ((long) amount << 17) + (outline != 0 ? 65536L : 0L) + (long) id;
		Bitmap sprite = (Bitmap) itemSprites.get(key, guard);
		if (sprite != null)
			return sprite;
		ItemDefinition def = Catalog.item(id, 0);
		// A null model returns before the Raster is touched, so nothing needs restoring and
		// nothing is cached; a later call tries again.
		Model model = def.getModel(true, amount, false);
		if (model == null)
			return null;
		sprite = new Bitmap(32, 32);
		// The Raster is shared drawing state, so its target and clip are saved here and restored
		// once the sprite has been drawn into.
		int[] savedPixels = Raster.pixels;
		int savedWidth = Raster.width;
		int savedHeight = Raster.height;
		int savedLeft = Raster.clipLeft;
		int savedTop = Raster.clipTop;
		int savedRight = Raster.clipRight;
		int savedBottom = Raster.clipBottom;
		Raster.setPixels(sprite.pixels, 32, 32);
		// Centres the projection on the middle of the 32 by 32 bitmap; resetCenter at the end
		// undoes this.
		Rasterizer3D.setCenter(16, 16);
		// Run before modelHeight is read below.
		model.computeHeight();
		int zoom = def.viewDistance;
		// The zoom distance is split by the elevation angle: sine gives the vertical part and
		// cosine (next) the depth, both in 16.16 fixed point shifted down by 16. The & 0x7ff keeps
		// the angle within 0..2047.
		int y = (Rasterizer3D.sine[def.elevation & 0x7ff] * zoom >> 16) + model.modelHeight / 2 + def.rotation;
		int z = (Rasterizer3D.cosine[def.elevation & 0x7ff] * zoom >> 16) + def.rotation;
		model.render(0, def.animationFlags, def.priority, def.elevation, def.offsetX, y, z);
		int[] pixels = sprite.pixels;
		// 0 marks an empty pixel in the checks below, so a zero outline is drawn as 1, a
		// near-black value that still counts as filled.
		int edge = outline != 0 ? outline : 1;
		for (int pass = 0; pass < 2; pass++) {
			// the outline first, then a shadow on the pixels below and right of the picture
			int[] before = pixels.clone();
			for (int py = 0; py < 32; py++) {
				for (int px = 0; px < 32; px++) {
					int i = py * 32 + px;
					if (before[i] != 0)
						continue;
					if (pass == 0) {
						// Pass 0: an empty pixel with a filled neighbour in any of the four
						// directions becomes the edge. The bounds tests stop i - 1 and i + 1 from
						// reaching into the next row.
						if (px > 0 && before[i - 1] != 0 || py > 0 && before[i - 32] != 0
								|| px < 31 && before[i + 1] != 0 || py < 31 && before[i + 32] != 0)
							pixels[i] = edge;
					} else if (px > 0 && py > 0 && before[i - 33] != 0) {
						pixels[i] = 0x302020;
					}
				}
			}
		}
		// The Raster still targets the sprite here, so the amount lands in its top-left corner.
		// Without a small font the amount is skipped.
		if ((def.stackable || amount != 1) && ChatState.smallFont != null)
			ChatState.smallFont.drawColored(Camera.formatAmount((byte) 63, amount), 0, 9, 0xffff00, true);
		// setPixels resets the clip to the whole area, so the saved clip must be put back after
		// it.
		Raster.setPixels(savedPixels, savedWidth, savedHeight);
		Raster.setClip(savedLeft, savedTop, savedRight, savedBottom);
		Rasterizer3D.resetCenter();
		// Cached only after a full build. The cache's limit of 100 drops the least recently used
		// picture.
		itemSprites.put(key, sprite, 304);
		return sprite;
	}
}
