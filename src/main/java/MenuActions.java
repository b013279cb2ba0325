class MenuActions {

	static void perform(int arg0, byte arg1) { /* stub */
	}
}
