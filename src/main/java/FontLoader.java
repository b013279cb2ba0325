class FontLoader {

	static TextRenderer checkEntityAction(CacheArchive arg0, int arg1, int arg2, int arg3) { /* stub */
		return null;
	}
}
