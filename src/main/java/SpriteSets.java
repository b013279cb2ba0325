/**
 * Loads palette sprite sets: loadSpriteSet finds the named file's ids and loads its entries; when
 * none load, it gives 16 blank 32 by 32 sprites, so callers always get an array.
 */
class SpriteSets {

	static IndexedSprite edgeStone;

	/**
	 * Every palette sprite of the named file; when the cache lacks it, 16 blank 32 by 32 boxes.
	 */
	static IndexedSprite[] loadSpriteSet(CacheArchive archive, byte guard, Text fileName, Text groupName) {
		int[] ids = Assets.findNamed(archive, groupName, fileName);
		IndexedSprite[] sprites = WindowPainter.loadEntries(archive, ids[1], ids[0], 5);
		if (sprites == null) {
			sprites = new IndexedSprite[16];
			for (int i = 0; i < sprites.length; i++)
				sprites[i] = Resources.blankIndexedSprite(32, 32);
		}
		return sprites;
	}
}
