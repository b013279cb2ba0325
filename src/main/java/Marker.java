class Marker {

	static int counter;

	static void draw(int arg0, int arg1, int arg2, int arg3) { /* stub */
	}
}
