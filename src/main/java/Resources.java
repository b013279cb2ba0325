class Resources {

	static ObjectDef objectDefinition(int arg0, int arg1) { /* stub */
		return null;
	}

	static int media;

	static int retryCount;

	static IndexedSprite loadIndexedSprite(CacheArchive arg0, int arg1, int arg2, byte arg3) { /* stub */
		return null;
	}
}
