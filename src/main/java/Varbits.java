class Varbits {

	static int getValue(int arg0, boolean arg1) { /* stub */
		return 0;
	}
}
