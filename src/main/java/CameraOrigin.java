class CameraOrigin {

	static int x;

	static int hintPlayerIndex;

	static void reset(int arg0) { /* stub */
	}
}
