class Input {

	static int mouseY;

	static void deselect(byte arg0, int arg1) { /* stub */
	}
}
