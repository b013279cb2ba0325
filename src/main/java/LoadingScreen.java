class LoadingScreen {

	static void close(int arg0) { /* stub */
	}
}
