class CharChecks {

	static boolean isTypeable(int arg0, int arg1) { /* stub */
		return false;
	}
}
