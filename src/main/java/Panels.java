class Panels {

	static void close(int arg0) { /* stub */
	}

	static Buffers backLowerLeftArea;

	static Text showFpsCommand;
}
