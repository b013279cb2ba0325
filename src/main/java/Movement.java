class Movement {

	static int storedPrimary;

	static boolean walkToTile(int arg0, int arg1, byte arg2, int arg3) { /* stub */
		return false;
	}
}
