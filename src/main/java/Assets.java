/**
 * Builds RGB sprites from a decoded sprite file, and loads one by its group and file names.
 */
class Assets {

	/**
	 * The colour of the blank box that stands in for a sprite the cache does not hold.
	 */
	static final int PLACEHOLDER_COLOR = 0x404040;

	/**
	 * Every sprite of the file last decoded into the shared sprite tables (TextFactory.loadData),
	 * which are released afterwards.
	 */
	static Sprite[] loadSprites(int guard) {
		// The count of sprites in the last decoded file sizes the result.
		Sprite[] sprites = new Sprite[SpriteLoader.spriteCount];
		for (int i = 0; i < sprites.length; i++)
			sprites[i] = fromTables(i);
		// The tables are cleared only after every sprite has been copied out of them; clearing
		// them first would leave fromTables nothing to read.
		TaskUtil.clearSpriteData(7);
		return sprites;
	}

	private static Sprite fromTables(int index) {
		Sprite sprite = new Sprite(SizeTable.widths[index], HeightTable.heights[index]);
		sprite.offsetX = SpriteHeader.offsetsX[index];
		sprite.offsetY = BlockRequester.offsetsY[index];
		// Each source byte is a palette index, read unsigned, so byte -1 picks palette[255] rather
		// than a negative slot.
		byte[] indices = Utils.pooledBuffers[index];
		int[] palette = PaletteStore.palette;
		for (int i = 0; i < sprite.pixels.length; i++)
			sprite.pixels[i] = palette[indices[i] & 0xff];
		return sprite;
	}

	/**
	 * The group id and file id of the file named fileName in the group named groupName, -1 for
	 * a name the archive lacks.
	 */
	static int[] findNamed(CacheArchive archive, Text groupName, Text fileName) {
		int groupId = archive.indexOfName(groupName, (byte) 72);
		// A missing group skips the file lookup, so both ids come back as -1.
		if (groupId < 0)
			return new int[] { -1, -1 };
		return new int[] { groupId, archive.findFileIndex(fileName, groupId, (byte) 124) };
	}

	/** The colour tag before the name in a menu option on a player, after which the name is read back. */
	static Text delimiter = TextFactory.create(true, "@whi@");

	static Buffers gameArea;

	static Buffers tabTopArea;

	static Text backTopName = TextFactory.create(true, "backtop1");

	static int typedChar;

	/**
	 * The first sprite of the named file, or a blank 32 by 32 box when the cache lacks it.
	 */
	static Sprite loadSprite(Text groupName, CacheArchive archive, Text fileName, int guard) {
		int[] ids = findNamed(archive, groupName, fileName);
		// A null result, whatever its cause, gives the placeholder box.
		Sprite[] sprites = ActionHandler.loadSpritesIfReady(1330296878, ids[1], archive, ids[0]);
		if (sprites == null) {
			Sprite blank = new Sprite(32, 32);
			// The colour is non-zero, so plot, which skips 0 pixels, draws the whole box solid.
			for (int i = 0; i < blank.pixels.length; i++)
				blank.pixels[i] = PLACEHOLDER_COLOR;
			return blank;
		}
		// Only the file's first sprite is returned; the others are dropped.
		return sprites[0];
	}
}
