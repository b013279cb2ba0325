class Util {

	static int frameTick;

	static int combineBits(int arg0, int arg1) { /* stub */
		return 0;
	}
}
