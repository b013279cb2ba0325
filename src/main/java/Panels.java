class Panels {

	static void close(int arg0) { /* stub */
	}

	static int backLowerLeftArea;

	static int showFpsCommand;
}
