class ScreenFactory {

	static Object create(int arg0, byte arg1, int arg2, int arg3) { /* stub */
		return null;
	}
}
