class SessionState {

	static int usernameHash;

	static boolean shouldShowMenu(byte arg0, int arg1) { /* stub */
		return false;
	}
}
