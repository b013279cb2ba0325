class SpriteSets {

	static IndexedSprite edgeStone;

	static int loadSpriteSet(CacheArchive arg0, byte arg1, int arg2, int arg3) { /* stub */
		return 0;
	}
}
