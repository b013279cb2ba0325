class PlayerSet {

	static Object lookup(int arg0, int arg1) { /* stub */
		return null;
	}

	static int minimapRotation;
}
