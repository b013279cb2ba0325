/**
 * Supplies palette sprites: a named file is found in a cache archive and loaded, and when that
 * load fails a 172 by 156 box of one flat colour is returned instead.
 */
class Resources {

	static CacheArchive media;


	/**
	 * The first palette sprite of the named file, or a blank box when the cache lacks it. The
	 * box is 172 by 156, the size of the minimap background, whose pixels the frame loader
	 * scans that far.
	 */
	static IndexedSprite loadIndexedSprite(CacheArchive archive, Text groupName, Text fileName, byte guard) {
		int[] ids = Assets.findNamed(archive, groupName, fileName);
		if (!Session.tryLoadArchive(2151, ids[0], archive, ids[1]))
			return blankIndexedSprite(172, 156);
		return ObjectDefinition.createSnapshot(false);
	}

	/**
	 * A width by height palette sprite of one flat colour.
	 */
	static IndexedSprite blankIndexedSprite(int width, int height) {
		IndexedSprite sprite = new IndexedSprite();
		sprite.width = sprite.fullWidth = width;
		sprite.height = sprite.fullHeight = height;
		// Palette index 0 stays unused, since every pixel below is set to 1, the placeholder
		// colour.
		sprite.palette = new int[] { 0, Assets.PLACEHOLDER_COLOR };
		sprite.pixels = new byte[width * height];
		for (int i = 0; i < sprite.pixels.length; i++)
			sprite.pixels[i] = 1;
		return sprite;
	}
}
