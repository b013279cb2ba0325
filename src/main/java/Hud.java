class Hud {

	static void draw(int arg0) { /* stub */
	}
}
