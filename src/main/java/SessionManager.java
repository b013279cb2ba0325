class SessionManager {

	static void initSession(boolean arg0) { /* stub */
	}
}
