class SessionState {

	static long usernameHash;

	static boolean shouldShowMenu(byte arg0, int arg1) { /* stub */
		return false;
	}
}
