class SessionData {

	static void reset(int arg0) { /* stub */
	}
}
