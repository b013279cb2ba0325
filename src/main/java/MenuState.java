class MenuState {

	MenuState() {
	}

	static int entryCount;


	static int entryCount(boolean arg0, boolean arg1, int arg2) { /* stub */
		return 0;
	}
}
