class MinimapCanvas {

	static void bind(byte arg0) { /* stub */
	}
}
