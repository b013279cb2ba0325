class ColorUtil {

	static int adjustLight(byte arg0, int arg1, int arg2) { /* stub */
		return 0;
	}
}
