class Cursor {

	static void openMenu(byte arg0) { /* stub */
	}

	static int index;
}
