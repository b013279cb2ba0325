class Outgoing {

	static Dispatcher outBuffer;

	static Object xor(int arg0, int arg1) { /* stub */
		return null;
	}
}
