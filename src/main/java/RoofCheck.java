class RoofCheck {

	static int topLevel(int arg0) { /* stub */
		return 0;
	}
}
