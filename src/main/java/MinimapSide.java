class MinimapSide {

	static int crossY;

	static void reset(boolean arg0) { /* stub */
	}
}
