class Tooltip {

	static void draw(int arg0) { /* stub */
	}
}
