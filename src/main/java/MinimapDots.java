class MinimapDots {

	static void draw(byte arg0, int arg1, int arg2, int arg3) { /* stub */
	}
}
