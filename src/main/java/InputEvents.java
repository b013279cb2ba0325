class InputEvents {

	static boolean nextKey(byte arg0) { /* stub */
		return false;
	}

	static Dispatcher inBuffer;

	static boolean isAlphanumeric(int arg0, int arg1) { /* stub */
		return false;
	}
}
