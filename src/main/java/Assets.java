class Assets {

	static Sprite[] loadSprites(int arg0) { /* stub */
		return null;
	}

	static Text delimiter;

	static Buffers gameArea;

	static Buffers tabTopArea;

	static int backTopName;

	static int typedChar;

	static Sprite loadSprite(int arg0, CacheArchive arg1, int arg2, int arg3) { /* stub */
		return null;
	}
}
