class Resources {

	static ObjectDefinition objectDefinition(int arg0, int arg1) { /* stub */
		return null;
	}

	static int media;

	static int retryCount;

	static int loadIndexedSprite(CacheArchive arg0, int arg1, int arg2, byte arg3) { /* stub */
		return 0;
	}
}
