class BitOps {

	static void update(int arg0) { /* stub */
	}
}
