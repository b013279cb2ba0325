class Viewport {

	static int nearbyCheckCount;

	static void drawHud(byte arg0) { /* stub */
	}
}
