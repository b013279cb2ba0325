class Loader {

	static int loadPhase;

	static boolean isReady(int arg0, int arg1, CacheArchive arg2, int arg3) { /* stub */
		return false;
	}

	static int option21Count;
}
