class Outgoing {

	static Dispatcher outBuffer;

	static int xor(int arg0, int arg1) { /* stub */
		return 0;
	}
}
