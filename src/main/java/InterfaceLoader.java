class InterfaceLoader {

	static void load(int arg0, int arg1) { /* stub */
	}

	static int hintHeight;

	static int destinationX;

	static void reset(int arg0, int arg1) { /* stub */
	}
}
