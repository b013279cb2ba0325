class Navigation {

	static int currentWorld;

	static void showLoginError(int arg0, int arg1) { /* stub */
	}

	static StringTable screen;
}
