class MenuOptions {

	static boolean shouldOpen(byte arg0, int arg1) { /* stub */
		return false;
	}
}
